/*
 * Shows video rows as list items with the AlbumItemHolder layout. Each row shows its title, artist
 * and formatted duration, plus a Glide thumbnail loaded from the DATA path. The playing icon marks
 * the row matching VideoQueue's current video, but only while TrackQueue is not enabled;
 * SongAdapter uses the opposite condition. iterator returns a VideoIterator over the same cursor.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore.Video.VideoColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollavex.media.music.player.ui.media.holder.AlbumItemHolder;
import com.sollavex.media.music.player.ui.media.holder.ViewHolder;
import com.sollavex.media.music.player.ui.media.model.TrackQueue;
import com.sollavex.media.music.player.ui.media.model.VideoItem;
import com.sollavex.media.music.player.ui.media.model.VideoQueue;
import com.sollavex.media.music.player.util.TimeFormatter;
import com.sollavex.media.player.R;

import java.util.Iterator;

public class VideoAdapter extends CursorAdapter implements CursorSource {
    private Context context;

    private final VideoQueue videoQueue;
    private final TrackQueue trackQueue;

    public VideoAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
        // Both queues are kept: the video queue supplies the current item, and the track queue
        // decides whether video marking applies.
        videoQueue = VideoQueue.getInstance(context);
        trackQueue = TrackQueue.getInstance(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View resultView = LayoutInflater.from(context).inflate(AlbumItemHolder.getLayoutResId(), null);
        resultView.setTag(new AlbumItemHolder(resultView));
        return resultView;

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AlbumItemHolder holder = (AlbumItemHolder) view.getTag();
        bindVideo(holder, view, context, cursor);
    }

    public void bindVideo(ViewHolder holder, View view, Context context, Cursor cursor) {
        if (holder instanceof AlbumItemHolder) {
            AlbumItemHolder albumItemHolder = (AlbumItemHolder) holder;
            // The cursor must include TITLE, ARTIST, DURATION and _ID; DATA is optional.
            albumItemHolder.getTitleView().setText(cursor.getString(cursor
                    .getColumnIndex(VideoColumns.TITLE)));
            albumItemHolder.getLeftDetailView().setText(cursor.getString(cursor
                    .getColumnIndex(VideoColumns.ARTIST)));

            // A null duration reads as 0 before formatting.
            long duration = cursor.getLong(cursor.getColumnIndex(VideoColumns.DURATION));
            albumItemHolder.getRightDetailView().setText(TimeFormatter.formatDuration(duration));

            String coverArt = null;
            // DATA is the thumbnail source; without that column, coverArt stays null.
            if (cursor.getColumnIndex(VideoColumns.DATA) >= 0)
                coverArt = cursor.getString(cursor.getColumnIndex(VideoColumns.DATA));

            // The same default image serves as placeholder and error image, so a null or
            // unreadable path still shows it.
            Glide.with(context)
                    .load(coverArt)
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.video_art_default_bg)
                            .error(R.mipmap.video_art_default_bg)
                    )
                    .into(albumItemHolder.getAlbumArtView());

            // Reset first so recycled views do not keep a playing marker from another row.
            albumItemHolder.getPlayingIconView().setVisibility(View.GONE);

            VideoItem currentVideo = videoQueue.getCurrentVideo();
            // Marking applies only while the track queue is disabled, so at most one of the song
            // and video lists flags a row.
            if (!trackQueue.isEnabled() && currentVideo != null) {
                int rowId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                if (currentVideo.getId() == rowId) {
                    albumItemHolder.getPlayingIconView().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public Iterator iterator() {
        // Rewinds and shares this adapter's cursor.
        return new VideoIterator(this, getCursor());
    }
}
