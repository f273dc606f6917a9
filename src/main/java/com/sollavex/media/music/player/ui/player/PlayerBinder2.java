package com.sollavex.media.music.player.ui.player;

import android.os.Binder;

/**
 * Returned to bound clients, which cast it back to reach the service directly.
 */
public class PlayerBinder2 extends Binder {
    final PlayerService service;

    public PlayerBinder2(PlayerService playerService) {
        this.service = playerService;
    }

    public PlayerService getService() {
        return service;
    }
}
