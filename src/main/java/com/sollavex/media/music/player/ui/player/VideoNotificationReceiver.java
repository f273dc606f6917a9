/*
 * Turns taps on the video notification's buttons into video service calls: next, pause, play, and
 * delete, which removes the notification. The action strings carry a video_ prefix, so they stay
 * apart from the music notification's actions. Other actions are only logged.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollavex.media.music.player.util.Logger;

class VideoNotificationReceiver extends BroadcastReceiver {
    final VideoPlayerService service;

    VideoNotificationReceiver(VideoPlayerService videoPlayerService) {
        this.service = videoPlayerService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log("VideoPlayerService", "onReceive action:" + action);
        if ("video_notification_next_action".equals(action)) {
            service.playNext();
        } else if ("video_notification_pause_action".equals(action)) {
            service.pause();
        } else if ("video_notification_play_action".equals(action)) {
            service.play();
        } else if ("video_notification_delete_action".equals(action)) {
            service.removeNotification();
        }
    }
}
