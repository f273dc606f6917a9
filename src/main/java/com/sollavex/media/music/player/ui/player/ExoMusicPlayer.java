/*
 * Wraps a library SimpleExoPlayer behind PlaybackControl. The constructor builds the player once
 * and attaches a state listener and an audio debug listener. load prepares a media source, play
 * and pause toggle playWhenReady, and the time getters turn unknown or negative values into 0. The
 * callback given to setListener is kept in a package field that ExoStateListener reads to report
 * completion and readiness.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoMusicPlayer implements PlaybackControl {
    private Context context;
    protected SimpleExoPlayer player;
    /**
     * ExoStateListener reads this on each state change, and a null value drops the event.
     */
    PlayerCallback listener;

    public ExoMusicPlayer(Context context) {
        this.context = context;
        initPlayer();
    }

    private void initPlayer() {
        // The null check stops a repeated call from building a second player.
        if (this.player == null) {
            // Adaptive track selection picks among the available tracks using the measured
            // bandwidth.
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
            DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(context, defaultTrackSelector);
            attachListeners();
        }
    }

    private void attachListeners() {
        this.player.addListener(new ExoStateListener(this));
        this.player.setAudioDebugListener(new ExoAudioDebugListener(this));
    }

    /**
     * Each call builds a fresh bandwidth meter, data source factory and extractor source, then
     * hands the source to the player, replacing whatever was prepared before. Playback starts only
     * once play sets playWhenReady.
     */
    public void prepare(String filePath) {
        Uri uri = Uri.parse(filePath);
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this.context, Util.getUserAgent(this.context, "com.sollavex.media.player"), defaultBandwidthMeter);
        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        ExtractorMediaSource extractorMediaSource =
                new ExtractorMediaSource(uri, dataSourceFactory, defaultExtractorsFactory, null, null);
        if (this.player != null) {
            this.player.prepare(extractorMediaSource);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
        }
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void load(String filePath) {
        prepare(filePath);
    }

    /**
     * This reports playWhenReady, which is the intent to play, so it can be true while the player
     * is still buffering or after the track has ended.
     */
    public boolean isPlaying() {
        boolean playWhenReady = false;
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
        }
        return playWhenReady;
    }

    public long getPosition() {
        long currentPosition;
        if (this.player != null) {
            currentPosition = this.player.getCurrentPosition();
            if (currentPosition > 0) {
                return currentPosition;
            }
        }
        return 0;
    }

    public long getDuration() {
        long duration;
        if (this.player != null) {
            duration = this.player.getDuration();
            // The library reports an unknown duration as a negative constant, so before a source
            // is ready this returns 0 instead. For example, unknown gives 0 and 183000 gives
            // 183000.
            if (duration > 0) {
                return duration;
            }
        }
        return 0;
    }

    /**
     * The int milliseconds are widened to long, which limits seeks to about 24.8 days.
     */
    public void seekTo(int milliseconds) {
        if (this.player != null) {
            this.player.seekTo(milliseconds);
        }
    }

    /**
     * Returns 0 when there is no player. Audio effects use the session id to attach to this
     * output.
     */
    public int getAudioSessionId() {
        int audioSessionId;
        if (this.player != null) {
            audioSessionId = this.player.getAudioSessionId();

        } else {
            audioSessionId = 0;
        }
        return audioSessionId;
    }

    public void setAudioStreamType(int streamType) {
        if (this.player != null) {
            this.player.setAudioStreamType(streamType);
        }
    }

    /**
     * Only stored here. The next state change uses whatever value is current at that moment.
     */
    public void setListener(PlayerCallback playerCallback) {
        this.listener = playerCallback;
    }
}
