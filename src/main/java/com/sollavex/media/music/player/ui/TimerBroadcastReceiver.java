/*
 * Local broadcast receiver that the timer fragment registers for the pause-music action. On that
 * action it rebuilds the timer screen from the saved preferences, so the buttons and status match
 * the stored timer state.
 */
package com.sollavex.media.music.player.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollavex.media.music.player.util.Logger;

class TimerBroadcastReceiver extends BroadcastReceiver {

    final TimerFragment timerFragment;

    TimerBroadcastReceiver(TimerFragment timerFragment) {
        this.timerFragment = timerFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("TimerFragment", "onReceive action: " + action);

        // Other actions are only logged; the filter registered by TimerFragment lets through only
        // this action.
        if ("TIMER_PAUSE_MUSIC_ACTION".equals(action)) {
            timerFragment.restoreState();
        }
    }
}
