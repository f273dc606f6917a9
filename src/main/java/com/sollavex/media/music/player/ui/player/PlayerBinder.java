package com.sollavex.media.music.player.ui.player;

import android.os.Binder;

/**
 * Local binder that hands bound clients the service instance directly.
 */
public class PlayerBinder extends Binder {
    final VideoPlayerService service;

    public PlayerBinder(VideoPlayerService videoPlayerService) {
        service = videoPlayerService;
    }

    public VideoPlayerService getService() {
        return service;
    }
}
