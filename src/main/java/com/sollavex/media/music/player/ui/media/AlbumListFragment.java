/*
 * Lists every album that has songs, one row per album through AlbumAdapter. Tapping a row opens
 * that album's tracks in an AlbumMediaFragment. The base class creates the adapter and starts
 * loader 0, which calls onCreateLoader here. The tapped row's album id is passed on as the
 * album_id argument.
 */
package com.sollavex.media.music.player.ui.media;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.sollavex.media.music.player.ui.media.adapter.AlbumAdapter;

public class AlbumListFragment extends BaseMediaListFragment {

    @Override
    protected CursorAdapter createAdapter() {
        return new AlbumAdapter(getActivity(), null, 0);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.ARTIST};
        // Albums with a song count of 0 are left out.
        String selection = MediaStore.Audio.Albums.NUMBER_OF_SONGS + " > 0 ";

        // SQLite casts a name to its leading number, or to 0 when it has none, so plain names come
        // first and digit-led names follow in numeric order. For example, Blue, 2 Hearts, 10 Songs
        // and Abbey give 0, 2, 10 and 0, and sort as Abbey, Blue, 2 Hearts, 10 Songs.
        String orderBy = "CAST (lower (" + MediaStore.Audio.Albums.ALBUM + " ) AS INTEGER ) , " + MediaStore.Audio.Albums.ALBUM + " ASC";

        return new CursorLoader(getActivity(), uri, projection, selection, null, orderBy);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Cursor cursor = getCursorAdapter().getCursor();
        Bundle data = new Bundle();

        // If the row cannot be reached, the bundle stays empty and AlbumMediaFragment reads album
        // id 0, the Bundle.getInt default.
        if (cursor.moveToPosition(position)) {
            int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
            data.putInt("album_id", albumId);
        }

        AlbumMediaFragment fragment = new AlbumMediaFragment();
        fragment.setArguments(data);

        openFragment(fragment, data);
    }

    @Override
    protected void setupQuickScrollBar() {
        // Shows the letter scroll bar instead of the platform fast scroller. It only takes effect
        // after the base class has created the adapter.
        if (getListView() != null && alphabetScrollBar != null && getCursorAdapter() != null) {
            alphabetScrollBar.setVisibility(View.VISIBLE);
            getListView().setFastScrollEnabled(false);
            this.alphabetScrollBar.setListView(getListView());
        }
    }
}
