/*
 * Shows artist rows as list items using the SongItemHolder layout. The title holds the artist name
 * and the detail line holds the track count. Cover art comes from the row's ALBUM_ART when present
 * and not empty, otherwise from a lookup by artist name. iterator exposes artist names to
 * LabelListAdapter.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.MediaStore.Audio.ArtistColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.sollavex.media.music.player.ui.media.PlaylistMediaHelper;
import com.sollavex.media.music.player.ui.media.holder.SongItemHolder;
import com.sollavex.media.music.player.ui.media.holder.ViewHolder;
import com.sollavex.media.music.player.util.ImageLoader;
import com.sollavex.media.player.R;

import java.util.Iterator;

public class ArtistAdapter extends CursorAdapter implements CursorSource {
    private Context context;

    public ArtistAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View resultView = LayoutInflater.from(context).inflate(SongItemHolder.getLayoutResId(), null);
        resultView.setTag(new SongItemHolder(resultView));
        return resultView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SongItemHolder holder = (SongItemHolder) view.getTag();
        bindArtist(holder, view, context, cursor);
    }

    public void bindArtist(ViewHolder holder, View view, Context context, Cursor cursor) {
        if (holder instanceof SongItemHolder) {
            SongItemHolder songItemHolder = (SongItemHolder) holder;
            songItemHolder.getTitleView().setText(cursor.getString(cursor
                    .getColumnIndex(AlbumColumns.ARTIST)));
            // The integer count is joined straight to the label string, so 12 tracks become "12"
            // followed by the label text.
            songItemHolder.getLeftDetailView().setText(cursor.getInt(cursor
                    .getColumnIndex(ArtistColumns.NUMBER_OF_TRACKS)) + context.getString(R.string.number_of_songs_label));

            String coverArt = null;
            // ALBUM_ART is optional here: its index is checked first because getString on -1 would
            // fail, and coverArt stays null without it.
            if (cursor.getColumnIndex(AlbumColumns.ALBUM_ART) >= 0)
                coverArt = cursor.getString(cursor.getColumnIndex(AlbumColumns.ALBUM_ART));

            // Both a null and an empty string fall through to getAlbumArtByArtist. That lookup
            // uses the context stored at construction, not the one passed to bind.
            ImageLoader.loadInto(context,
                    TextUtils.isEmpty(coverArt) ? PlaylistMediaHelper.getAlbumArtByArtist(this.context, cursor.getString(cursor
                            .getColumnIndex(AlbumColumns.ARTIST))) : coverArt,
                    R.mipmap.album_art_default_bg,
                    R.dimen.media_cover_art_item_width,
                    R.dimen.media_cover_art_item_height,
                    songItemHolder.getAlbumArtView());
        }
    }

    @Override
    public Iterator iterator() {
        // Shares and rewinds the adapter's own cursor.
        return new ArtistIterator(this, getCursor());
    }
}
