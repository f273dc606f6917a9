package com.sollavex.media.music.player.ui.player;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;

/**
 * Hands the audio session id of the player's audio renderer to the player's callback, through
 * onProgress; PlayerService then re-attaches its Equalizer and tells the visualizer.
 */
class ExoAudioDebugListener implements AudioRendererEventListener {
    final ExoMusicPlayer player;

    ExoAudioDebugListener(ExoMusicPlayer exoMusicPlayer) {
        this.player = exoMusicPlayer;
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        // The callback may be unset, so it is checked each time.
        if (this.player.listener != null) {
            this.player.listener.onProgress(audioSessionId);
        }
    }
}
