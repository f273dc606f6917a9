/*
 * Builds the video playback notification off the main thread, then puts the service in the
 * foreground with it. The result of doInBackground is passed to onPostExecute.
 */
package com.sollavex.media.music.player.ui.player;

import android.app.Notification;
import android.os.AsyncTask;

import com.sollavex.media.music.player.ui.media.model.VideoItem;

class VideoNotificationTask extends AsyncTask<Void, Void, Notification> {
    final VideoItem video;
    final VideoPlayerService service;

    VideoNotificationTask(VideoPlayerService videoPlayerService, VideoItem videoItem) {
        service = videoPlayerService;
        video = videoItem;
    }

    // Background
    protected Notification buildNotification(Void... params) {
        // service.isPlaying is read on the background thread, so the notification shows the state
        // at the moment the task ran.
        return new PlayerNotification(service, null, video, service.isPlaying(), true);
    }

    // UI thread
    protected void showNotification(Notification notification) {
        // The id is always 1, so each run replaces the same notification instead of adding
        // another.
        service.startForeground(1, notification);
    }

    protected Notification doInBackground(Void... params) {
        return buildNotification(params);
    }

    protected void onPostExecute(Notification notification) {
        showNotification(notification);
    }
}
