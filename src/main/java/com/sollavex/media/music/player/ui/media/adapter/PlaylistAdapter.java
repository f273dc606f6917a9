/*
 * Shows playlist rows as list items with the PlaylistItemHolder layout. The cursor must supply the
 * "name", "_id" and "_count" columns, and may supply "album_art". Unlike the other adapters it
 * does not implement CursorSource, so LabelListAdapter computes no labels for it.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.sollavex.media.music.player.ui.media.holder.PlaylistItemHolder;
import com.sollavex.media.music.player.ui.media.holder.ViewHolder;
import com.sollavex.media.music.player.util.ImageLoader;
import com.sollavex.media.player.R;

public class PlaylistAdapter extends CursorAdapter {

    public PlaylistAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent, and the holder is kept as the tag for reuse in bindView.
        View resultView = LayoutInflater.from(context).inflate(PlaylistItemHolder.getLayoutResId(), null);
        resultView.setTag(new PlaylistItemHolder(resultView));
        return resultView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Works only on views created by newView above, since their tag is cast directly.
        PlaylistItemHolder holder = (PlaylistItemHolder) view.getTag();
        bindPlaylist(holder, view, context, cursor);
    }

    public void bindPlaylist(ViewHolder holder, View view, Context context, Cursor cursor) {
        if (holder instanceof PlaylistItemHolder) {
            PlaylistItemHolder playlistItemHolder = (PlaylistItemHolder) holder;
            // Every row gets its title first, before the id-based branch decides how the detail
            // and art are shown.
            playlistItemHolder.getTitleView().setText(cursor.getString(cursor
                    .getColumnIndex("name")));

            // the row with id -102 shows its count as is and the default cover
            if (cursor.getInt(cursor
                    .getColumnIndex("_id")) == -102) {
                // The raw "_count" text is shown with no label appended and null art, leaving only
                // the default resource.
                playlistItemHolder.getLeftDetailView().setText(cursor.getString(cursor
                        .getColumnIndex("_count")));
                ImageLoader.loadInto(context,
                        null,
                        R.mipmap.album_art_default_bg,
                        R.dimen.media_cover_art_item_width,
                        R.dimen.media_cover_art_item_height,
                        playlistItemHolder.getAlbumArtView());
            } else {
                // Other rows append the song-count label, so a "_count" of "8" shows as "8"
                // followed by that label.
                playlistItemHolder.getLeftDetailView().setText(cursor.getString(cursor
                        .getColumnIndex("_count")) + context.getString(R.string.number_of_songs_label));

                String coverArt = null;
                // The "album_art" column is optional, and its index is checked first because
                // getString(-1) would fail.
                if (cursor.getColumnIndex("album_art") >= 0)
                    coverArt = cursor.getString(cursor.getColumnIndex("album_art"));
                // When the column is absent or null, null is passed and the default resource is
                // what ImageLoader is given.
                ImageLoader.loadInto(context,
                        coverArt,
                        R.mipmap.album_art_default_bg,
                        R.dimen.media_cover_art_item_width,
                        R.dimen.media_cover_art_item_height,
                        playlistItemHolder.getAlbumArtView());
            }
        }
    }
}
