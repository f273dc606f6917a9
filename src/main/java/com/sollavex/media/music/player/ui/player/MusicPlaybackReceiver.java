/*
 * Keeps the full music player fragment in step with playback broadcasts. Next, previous and the
 * ready state refresh the playback info, play and pause switch the play and pause controls, and no
 * track closes the hosting activity.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollavex.media.music.player.util.Logger;

class MusicPlaybackReceiver extends BroadcastReceiver {
    final MusicPlayerFragment fragment;

    MusicPlaybackReceiver(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("MusicPlayerFragment", "action:" + action);
        if ("next_action".equals(action)) {
            fragment.refreshPlaybackInfo();
        } else if ("previous_action".equals(action)) {
            fragment.refreshPlaybackInfo();
        } else if ("state_ready_action".equals(action)) {
            fragment.refreshPlaybackInfo();
        } else if ("pause_action".equals(action)) {
            fragment.updatePlayPauseVisibility(false);
        } else if ("play_action".equals(action)) {
            fragment.updatePlayPauseVisibility(true);
        } else if ("no_track_action".equals(action)) {
            // getActivity is null once the fragment detaches, so the receiver has to be
            // unregistered before then for this call to work.
            fragment.getActivity().finish();
        }
    }
}
