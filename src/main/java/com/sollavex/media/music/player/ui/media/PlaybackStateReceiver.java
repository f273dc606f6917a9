/*
 * Redraws a MediaListFragment's rows when playback moves to the next or previous track or runs out
 * of tracks, for both audio and video broadcasts. The fragment registers it only while resumed.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollavex.media.music.player.util.Logger;

class PlaybackStateReceiver extends BroadcastReceiver {

    final MediaListFragment fragment;

    PlaybackStateReceiver(MediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Logger.log("MediaFragment", "action:" + action);

        // Each action matches at most one branch across the two chains, so a broadcast refreshes
        // once at most. Any other action is only logged.
        if ("next_action".equals(action)) {
            fragment.refreshAdapter();
        } else if ("previous_action".equals(action)) {
            fragment.refreshAdapter();
        } else if ("no_track_action".equals(action)) {
            fragment.refreshAdapter();
        }

        if ("video_next_action".equals(action)) {
            fragment.refreshAdapter();
        } else if ("video_previous_action".equals(action)) {
            fragment.refreshAdapter();
        } else if ("video_no_track_action".equals(action)) {
            fragment.refreshAdapter();
        }
    }
}
