/*
 * Logs every received action and, for the next, previous, ready-state and audio-session-ready
 * broadcasts, calls updateView so the fragment relinks the visualizer to the player and reapplies
 * its saved chart; any other action is only logged.
 */
package com.sollavex.media.music.player.visualizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollavex.media.music.player.util.Logger;

class SpectrumActionReceiver extends BroadcastReceiver {
    final SpectrumFragment fragment;

    SpectrumActionReceiver(SpectrumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("SpectrumFragment", "action:" + action);
        if("next_action".equals(action)) {
            fragment.updateView();
        } else if("previous_action".equals(action)) {
            fragment.updateView();
        } else if("state_ready_action".equals(action)) {
            fragment.updateView();
        } else if("audio_session_id_ready".equals(action)) {
            fragment.updateView();
        }
    }
}
