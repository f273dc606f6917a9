/*
 * Turns taps on the music notification's buttons into player service calls: next, pause, play, and
 * delete, which removes the notification. Other actions are ignored, and there is no previous
 * action here.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MusicNotificationReceiver extends BroadcastReceiver {
    final PlayerService service;

    MusicNotificationReceiver(PlayerService playerService) {
        this.service = playerService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("notification_next_action".equals(action)) {
            service.playNext();
        } else if ("notification_pause_action".equals(action)) {
            service.pause();
        } else if ("notification_play_action".equals(action)) {
            service.play();
        } else if ("notification_delete_action".equals(action)) {
            service.removeNotification();
        }
    }
}
