/*
 * Lists artists that have tracks, loading them in the background through ArtistLoadCallback.
 * Tapping a row opens that artist's songs in an ArtistMediaFragment, with the id passed as
 * artist_id. The shared base class handles the adapter, the loader start and the progress bar.
 */
package com.sollavex.media.music.player.ui.media;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.sollavex.media.music.player.ui.media.adapter.ArtistAdapter;

public class ArtistListFragment extends BaseMediaListFragment {

    @Override
    protected CursorAdapter createAdapter() {
        return new ArtistAdapter(getActivity(), null, 0);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // JoinerCursorLoader runs ArtistLoadCallback's query on a background thread and delivers
        // the result to onLoadFinished.
        return new JoinerCursorLoader(getActivity(), new ArtistLoadCallback(this));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Cursor cursor = getCursorAdapter().getCursor();
        Bundle data = new Bundle();
        // An unreachable row leaves the bundle empty, so ArtistMediaFragment reads artist id 0.
        if (cursor.moveToPosition(position)) {
            int artistId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));
            data.putInt("artist_id", artistId);
        }

        ArtistMediaFragment fragment = new ArtistMediaFragment();
        fragment.setArguments(data);

        openFragment(fragment, data);
    }

    @Override
    protected void setupQuickScrollBar() {
        // Enables the letter scroll bar in place of fast scroll, once the list and adapter exist.
        if (getListView() != null && alphabetScrollBar != null && getCursorAdapter() != null) {
            alphabetScrollBar.setVisibility(View.VISIBLE);
            getListView().setFastScrollEnabled(false);
            this.alphabetScrollBar.setListView(getListView());
        }
    }
}
