/*
 * Receives the library player's events and passes two of them to the owning ExoMusicPlayer's
 * callback: playback end becomes onCompletion and the ready state becomes onReady. The other
 * events are received and ignored, including playback errors.
 */
package com.sollavex.media.music.player.ui.player;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.sollavex.media.music.player.util.Logger;

class ExoStateListener implements ExoPlayer.EventListener {
    final ExoMusicPlayer player;

    ExoStateListener(ExoMusicPlayer exoMusicPlayer) {
        this.player = exoMusicPlayer;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering and idle states go through the switch untouched. The library calls this
        // whenever playWhenReady or the state changes, so onReady can fire again for the same
        // item, for example after play, after pause, or when a seek finishes buffering.
        switch (playbackState) {
            case ExoPlayer.STATE_ENDED:
                // End of playback
                Logger.log("ExoPlayer", "STATE_ENDED");
                // The callback is read fresh on each event, so a listener set after construction
                // still gets later events.
                if (this.player.listener != null) {
                    this.player.listener.onCompletion(this.player);
                }
                break;
            case ExoPlayer.STATE_READY:
                Logger.log("ExoPlayer", "STATE_READY");
                if (this.player.listener != null) {
                    this.player.listener.onReady(this.player);
                }
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException playbackException) {
    }

    @Override
    public void onPositionDiscontinuity() {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }
}
