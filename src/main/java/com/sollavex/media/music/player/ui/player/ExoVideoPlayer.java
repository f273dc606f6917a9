/*
 * The same player as ExoMusicPlayer, but it exposes the underlying library player for features
 * that PlaybackControl does not cover.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class ExoVideoPlayer extends ExoMusicPlayer {

    public ExoVideoPlayer(Context context) {
        super(context);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }
}
