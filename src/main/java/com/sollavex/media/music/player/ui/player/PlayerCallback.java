/*
 * Events a PlaybackControl reports to its owner: completion, buffering percent and readiness.
 */
package com.sollavex.media.music.player.ui.player;

public interface PlayerCallback {
    void onCompletion(PlaybackControl player);

    void onProgress(int buffingPercent);

    void onReady(PlaybackControl player);
}
