/*
 * Binder handed to bound clients so that, within the same process, they can cast it and call
 * getService to reach the service instance.
 */
package com.sollavex.media.music.player.ui.player;

import android.os.Binder;

public class PlayerServiceBinder extends Binder {
    final PlayerService service;

    public PlayerServiceBinder(PlayerService playerService) {
        this.service = playerService;
    }

    public PlayerService getService() {
        return service;
    }
}
