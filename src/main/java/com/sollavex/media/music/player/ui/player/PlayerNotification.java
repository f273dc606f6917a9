package com.sollavex.media.music.player.ui.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.sollavex.media.music.player.ui.media.model.Track;
import com.sollavex.media.music.player.ui.media.model.VideoItem;
import com.sollavex.media.player.R;

/**
 * The playback notification of either service, for a track (video null) or a video: title, artist,
 * a play or pause button and a next button. A track's buttons send the "notification_*" actions to
 * MusicNotificationReceiver, a video's the "video_notification_*" actions to
 * VideoNotificationReceiver.
 * A tap opens the player of its kind, and dismissing it sends the delete action.
 */
public class PlayerNotification extends Notification {

    /**
     * @param playing      shows pause while playing, play otherwise
     * @param showControls false leaves the play/pause and next buttons out
     */
    public PlayerNotification(Context context, Track track, VideoItem video, boolean playing, boolean showControls) {
        // The video actions are the music ones with the video_ prefix.
        String prefix = video != null ? "video_" : "";
        String title = video != null ? video.getTitle() : track.getTitle();
        String artist = video != null ? video.getArtist() : track.getArtist();

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.player_notification);
        views.setTextViewText(R.id.notification_title, TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title);
        views.setTextViewText(R.id.notification_artist, artist);
        if (showControls) {
            views.setImageViewResource(R.id.notification_play_btn,
                    playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            views.setOnClickPendingIntent(R.id.notification_play_btn,
                    getBroadcast(context, prefix + (playing ? "notification_pause_action" : "notification_play_action")));
            views.setOnClickPendingIntent(R.id.notification_next_btn, getBroadcast(context, prefix + "notification_next_action"));
        } else {
            views.setViewVisibility(R.id.notification_play_btn, View.GONE);
            views.setViewVisibility(R.id.notification_next_btn, View.GONE);
        }

        icon = R.mipmap.ic_launcher;
        contentView = views;
        Intent open = new Intent(context, video != null ? VideoPlayerActivity.class : MusicPlayerActivity.class);
        contentIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
        deleteIntent = getBroadcast(context, prefix + "notification_delete_action");
        if (playing) {
            flags |= FLAG_ONGOING_EVENT;
        }
    }

    /**
     * The services register their notification receivers with the context, so the broadcast goes
     * to this app only.
     */
    private static PendingIntent getBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
