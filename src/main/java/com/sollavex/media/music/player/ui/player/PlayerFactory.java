/*
 * Static entry points that build players through one shared instance. createPlayer and
 * createMusicPlayer return a new ExoMusicPlayer, while createVideoPlayer and obtainVideoPlayer
 * return a new ExoVideoPlayer.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.Context;

public class PlayerFactory {
    public static PlayerFactory INSTANCE = new PlayerFactory();

    public static PlaybackControl createPlayer(Context context) {
        return createMusicPlayer(context);
    }

    public static PlaybackControl createMusicPlayer(Context context) {
        return INSTANCE.buildMusicPlayer(context);
    }

    private PlaybackControl buildMusicPlayer(Context context) {
        return new ExoMusicPlayer(context);
    }

    private PlaybackControl buildVideoPlayer(Context context) {
        return new ExoVideoPlayer(context);
    }

    /**
     * The declared return type is PlaybackControl, so callers must cast to ExoVideoPlayer to reach
     * getPlayer.
     */
    public static PlaybackControl obtainVideoPlayer(Context context) {
        return INSTANCE.buildVideoPlayer(context);
    }

    public static PlaybackControl createVideoPlayer(Context context) {
        return obtainVideoPlayer(context);
    }
}
