/*
 * Turns broadcast action strings into playback calls on the held service. The timer action and the
 * external pause action both pause, the external play, next and previous actions call the matching
 * method, the equalizer action hands over the whole intent, and any other action is ignored.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlayerActionReceiver extends BroadcastReceiver {
    final PlayerService service;

    PlayerActionReceiver(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("TIMER_PAUSE_MUSIC_ACTION".equals(action)) {
            service.pause();
        } else if("EQUALIZER_ACTION".equals(action)) {
            service.applyEqualizer(intent);
        } else if("play_action_external".equals(action)) {
            service.play();
        } else if("pause_action_external".equals(action)) {
            service.pause();
        } else if("next_action_external".equals(action)) {
            service.next();
        } else if("previous_action_external".equals(action)) {
            service.previous();
        }
    }
}
