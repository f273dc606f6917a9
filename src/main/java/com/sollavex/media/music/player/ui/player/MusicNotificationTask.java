/*
 * Builds the player notification on a background thread from the track and the service's current
 * playback state, then on the main thread passes it to showNotification to put the service in the
 * foreground.
 */
package com.sollavex.media.music.player.ui.player;

import android.app.Notification;
import android.os.AsyncTask;

import com.sollavex.media.music.player.ui.media.model.Track;

class MusicNotificationTask extends AsyncTask<Void, Void, Notification> {
    final PlayerService service;

    final Track mediaInfo;

    MusicNotificationTask(PlayerService service, Track mediaInfo) {
        this.service = service;
        this.mediaInfo = mediaInfo;
    }

    @Override
    protected Notification doInBackground(Void[] params) {
        return buildNotification(params);
    }

    @Override
    protected void onPostExecute(Notification notification) {
        showNotification(notification);
    }

    protected Notification buildNotification(Void... voids) {
        return new PlayerNotification(service, mediaInfo, null, service.getPlaybackState(),
                true);
    }

    protected void showNotification(Notification notification) {
        // Notification id 1; another startForeground call with the same id replaces the
        // notification already shown.
        service.startForeground(1, notification);
    }
}
