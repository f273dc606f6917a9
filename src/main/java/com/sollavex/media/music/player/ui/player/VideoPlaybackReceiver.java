/*
 * Keeps the full video player fragment in step with video playback broadcasts. Next, previous and
 * the ready state refresh the playback info, play and pause switch the play and pause controls,
 * and no track closes the hosting activity.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollavex.media.music.player.util.Logger;

class VideoPlaybackReceiver extends BroadcastReceiver {
    final VideoPlayerFragment fragment;

    VideoPlaybackReceiver(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("VideoPlayerFragment", "action:" + action);
        if ("video_next_action".equals(action)) {
            fragment.refreshPlaybackInfo();
        } else if ("video_previous_action".equals(action)) {
            fragment.refreshPlaybackInfo();
        } else if ("video_pause_action".equals(action)) {
            fragment.updatePlayPauseVisibility(false);
        } else if ("video_play_action".equals(action)) {
            fragment.updatePlayPauseVisibility(true);
        } else if ("video_state_ready_action".equals(action)) {
            fragment.refreshPlaybackInfo();
        } else if ("video_no_track_action".equals(action)) {
            // getActivity is null once the fragment detaches, so the receiver has to be
            // unregistered before then for this call to work.
            fragment.getActivity().finish();
        }
    }
}
