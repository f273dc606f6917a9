/*
 * Updates the mini player bar from music playback broadcasts. Next and previous redraw the track
 * info, play and pause set the shown play state, and no track hides the bar. Any other action is
 * only logged.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollavex.media.music.player.util.Logger;

class MiniMusicReceiver extends BroadcastReceiver {
    final MiniPlayerFragment fragment;

    MiniMusicReceiver(MiniPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("MiniPlayerFragment", "action:" + action);
        // The constant is the receiver of equals, so a null action matches nothing and causes no
        // exception.
        if ("next_action".equals(action)) {
            fragment.refreshMusicInfo();
        } else if ("previous_action".equals(action)) {
            fragment.refreshMusicInfo();
        } else if ("pause_action".equals(action)) {
            fragment.updateMusicPlayState(false);
        } else if ("play_action".equals(action)) {
            fragment.updateMusicPlayState(true);
        } else if ("no_track_action".equals(action)) {
            fragment.playerView.setVisibility(View.GONE);
        }
    }
}
