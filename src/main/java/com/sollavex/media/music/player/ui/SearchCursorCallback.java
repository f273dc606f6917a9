package com.sollavex.media.music.player.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;

/**
 * CursorCallback for searching for a particular string in the music library
 */
class SearchCursorCallback implements JoinerCursorLoader.ILoadCursorCallback {

    final SearchFragment fragment;
    /**
     * Taken while the fragment is attached, since the load may still run after it is detached.
     */
    final Context context;

    SearchCursorCallback(SearchFragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivity().getApplicationContext();
    }
    @Override
    public Cursor onLoadCursorInBackground() {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Prefix match on title, with the text passed as an argument; % or _ typed still act as
        // wildcards. With no text (a null query) the argument is empty, which no named title
        // matches.
        String selection = MediaStore.Audio.AudioColumns.TITLE
                + " LIKE ? AND " + MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0 ";
        String[] selectionArgs = { fragment.query != null ? fragment.query + "%" : "" };

        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION
        };

        // Titles with a leading number sort by it, other titles cast to 0 and come first, e.g.
        // "abc", "2 x", "10 x".
        String sortOrder = "CAST (lower (title ) AS INTEGER ) , title ASC";

        return context.getContentResolver().query(uri, projection, selection,
                selectionArgs, sortOrder);
    }
}
