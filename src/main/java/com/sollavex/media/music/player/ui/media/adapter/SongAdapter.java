/*
 * Shows song rows as list items with the AlbumItemHolder layout. Each row shows its title, album
 * name, formatted duration and cover art. The shared TrackQueue marks the row whose _id matches
 * the current track, but only while the track queue is enabled. iterator walks song titles for
 * LabelListAdapter.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.sollavex.media.music.player.ui.media.PlaylistMediaHelper;
import com.sollavex.media.music.player.ui.media.holder.AlbumItemHolder;
import com.sollavex.media.music.player.ui.media.holder.ViewHolder;
import com.sollavex.media.music.player.ui.media.model.Track;
import com.sollavex.media.music.player.ui.media.model.TrackQueue;
import com.sollavex.media.music.player.util.ImageLoader;
import com.sollavex.media.music.player.util.TimeFormatter;
import com.sollavex.media.player.R;

import java.util.Iterator;

public class SongAdapter extends CursorAdapter implements CursorSource {
    private Context context;
    private final TrackQueue trackQueue;

    public SongAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        // The queue instance is fetched once and read on every bind, so the playing marker
        // reflects its state at bind time.
        trackQueue = TrackQueue.getInstance(context);
        this.context = context;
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
        bindSong(holder, view, context, cursor);
    }

    public void bindSong(ViewHolder holder, View view, Context context, Cursor cursor) {
        if (holder instanceof AlbumItemHolder) {
            AlbumItemHolder albumItemHolder = (AlbumItemHolder) holder;
            albumItemHolder.getTitleView().setText(cursor.getString(cursor
                    .getColumnIndex("title")));
            // The left detail shows the album name; the cursor must have "title", ALBUM,
            // "duration" and _ID.
            albumItemHolder.getLeftDetailView().setText(cursor.getString(cursor
                    .getColumnIndex(AlbumColumns.ALBUM)));

            // Duration is read as a long and formatted by TimeFormatter; a null column reads as 0.
            long duration = cursor.getLong(cursor.getColumnIndex("duration"));
            albumItemHolder.getRightDetailView().setText(TimeFormatter.formatDuration(duration));

            // If the ALBUM_ART column exists, its value is used even when null. Only when the
            // column is absent does the code look up art by "album_id", so that column is then
            // required.
            ImageLoader.loadInto(context,
                    cursor.getColumnIndex(AlbumColumns.ALBUM_ART) >= 0
                            ? cursor.getString(cursor.getColumnIndex(AlbumColumns.ALBUM_ART))
                            : PlaylistMediaHelper.getAlbumArtByAlbumId(this.context, Long.valueOf(cursor.getLong(cursor
                            .getColumnIndex("album_id")))),
                    R.mipmap.album_art_default_bg,
                    R.dimen.media_cover_art_item_width,
                    R.dimen.media_cover_art_item_height,
                    albumItemHolder.getAlbumArtView());

            // The icon is hidden first because list views are recycled; otherwise a marker from an
            // earlier row could remain.
            albumItemHolder.getPlayingIconView().setVisibility(View.GONE);
            Track currentTrack = trackQueue.getCurrentTrack();
            if (trackQueue.isEnabled() && currentTrack != null) {
                // The _id is read as an int and compared with the current track's id.
                int rowId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                if (currentTrack.getId() == rowId) {
                    albumItemHolder.getPlayingIconView().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public Iterator iterator() {
        // Shares and rewinds this adapter's cursor.
        return new SongIterator(this, getCursor());
    }
}
