/*
 * Builds the artist cursor for ArtistListFragment on the loader's background thread. It keeps only
 * artists with at least one track and sorts them by name.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;

class ArtistLoadCallback implements JoinerCursorLoader.ILoadCursorCallback {

    final ArtistListFragment fragment;
    /**
     * Taken while the fragment is attached, since the load may still run after it is detached.
     */
    final Context context;

    ArtistLoadCallback(ArtistListFragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivity().getApplicationContext();
    }

    @Override
    public Cursor onLoadCursorInBackground() {
        Uri uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_TRACKS};
        String selection = MediaStore.Audio.Artists.NUMBER_OF_TRACKS + " > 0 ";
        // For example, Zed, 3 Doors and Abba sort as Abba, Zed, 3 Doors, because names without a
        // leading number cast to 0.
        String orderBy = "CAST (lower (" + MediaStore.Audio.Artists.ARTIST + " ) AS INTEGER ) , " + MediaStore.Audio.Artists.ARTIST + " ASC";

        return context.getContentResolver().query(uri, projection, selection, null, orderBy);
    }
}
