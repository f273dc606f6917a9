/*
 * Maps each video broadcast to an update of the shared bar: next and previous refresh the video
 * info, play and pause set the play state, and no track hides the bar. MiniMusicReceiver writes to
 * the same playerView, so both receivers affect one view.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sollavex.media.music.player.util.Logger;

/**
 * Video counterpart of MiniMusicReceiver. It listens for the same actions with a video_ prefix and
 * updates the same bar.
 */
class MiniVideoReceiver extends BroadcastReceiver {
    final MiniPlayerFragment fragment;

    MiniVideoReceiver(MiniPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("MiniPlayerFragment", "mVideoPlayBackReceiver action:" + action);
        if ("video_next_action".equals(action)) {
            fragment.refreshVideoInfo();
        } else if ("video_previous_action".equals(action)) {
            fragment.refreshVideoInfo();
        } else if ("video_pause_action".equals(action)) {
            fragment.updateVideoPlayState(false);
        } else if ("video_play_action".equals(action)) {
            fragment.updateVideoPlayState(true);
        } else if ("video_no_track_action".equals(action)) {
            // Hiding the bar here also hides it for music, and neither receiver makes it visible
            // again.
            fragment.playerView.setVisibility(View.GONE);
        }
    }
}
