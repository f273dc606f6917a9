package com.sollavex.media.music.player.ui.player;

import android.app.Notification;
import android.os.AsyncTask;

import com.sollavex.media.music.player.ui.media.model.VideoItem;

/**
 * Builds the notification off the UI thread, then moves the service to the foreground with it on
 * the UI thread.
 */
class NotificationTask extends AsyncTask<Void, Void, Notification> {
    final VideoItem queue;
    final VideoPlayerService service;

    NotificationTask(VideoPlayerService videoPlayerService, VideoItem videoItem) {
        service = videoPlayerService;
        queue = videoItem;
    }

    // Background
    protected Notification buildNotification(Void... voidArr) {
        // isPlaying is read when the task runs, so a later state change needs a new task.
        return new PlayerNotification(service, null, queue, service.isPlaying(), true);
    }

    // UI thread
    protected void showNotification(Notification notification) {
        // Id 1 is reused, so each run replaces the previous notification.
        service.startForeground(1, notification);
    }

    protected Notification doInBackground(Void... voidArr) {
        return buildNotification(voidArr);
    }

    protected void onPostExecute(Notification notification) {
        showNotification(notification);
    }
}
