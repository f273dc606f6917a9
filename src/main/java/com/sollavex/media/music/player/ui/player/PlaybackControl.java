/*
 * Player operations the app calls without knowing the engine behind them. Times are in
 * milliseconds, and events go to the PlayerCallback passed to setListener.
 */
package com.sollavex.media.music.player.ui.player;

public interface PlaybackControl {
    long getDuration();

    long getPosition();

    boolean isPlaying();

    void load(String filePath);

    void pause();

    void play();

    void release();

    void seekTo(int milliseconds);

    void setAudioStreamType(int streamType);

    void setListener(PlayerCallback playerCallback);

    void stop();

    int getAudioSessionId();
}
