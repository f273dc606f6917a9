/*
 * Shows album rows from a cursor as list items. newView inflates the MediaItemHolder layout and
 * stores the holder in the view's tag. bindView reads that tag back and hands it to bindAlbum,
 * which fills in the title, artist and cover art. iterator walks the same cursor's album names for
 * LabelListAdapter.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.sollavex.media.music.player.ui.media.holder.MediaItemHolder;
import com.sollavex.media.music.player.ui.media.holder.ViewHolder;
import com.sollavex.media.music.player.util.ImageLoader;
import com.sollavex.media.player.R;

import java.util.Iterator;

public class AlbumAdapter extends CursorAdapter implements CursorSource {
    private Context context;

    public AlbumAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with a null parent, so the layout's own root layout parameters are not resolved
        // against the list.
        View resultView = LayoutInflater.from(context).inflate(MediaItemHolder.getLayoutResId(), null);
        resultView.setTag(new MediaItemHolder(resultView));
        return resultView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cast relies on newView having tagged every view this adapter creates.
        MediaItemHolder holder = (MediaItemHolder) view.getTag();
        bindAlbum(holder, view, context, cursor);
    }

    public void bindAlbum(ViewHolder holder, View view, Context context, Cursor cursor) {
        // Holders of any other type are left untouched, so a caller passing a foreign holder gets
        // no binding and no exception.
        if (holder instanceof MediaItemHolder) {
            MediaItemHolder mediaItemHolder = (MediaItemHolder) holder;
            // The cursor must contain the ALBUM, ARTIST and ALBUM_ART columns: a missing one gives
            // getColumnIndex -1, and getString fails on that index.
            mediaItemHolder.getTitleView().setText(cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Albums.ALBUM)));
            mediaItemHolder.getLeftDetailView().setText(cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Albums.ARTIST)));
            ImageLoader.loadInto(context, cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART)),
                    R.mipmap.album_art_default_bg,
                    R.dimen.media_cover_art_item_width,
                    R.dimen.media_cover_art_item_height,
                    mediaItemHolder.getAlbumArtView());
        }
    }

    @Override
    public Iterator iterator() {
        // The iterator shares this adapter's cursor and moves it to the first row when it is
        // built.
        return new AlbumIterator(this, getCursor());
    }
}
