/*
 * Runs the all-songs query for MediaListFragment inside a JoinerCursorLoader. The loader calls
 * onLoadCursorInBackground off the main thread and passes the cursor to the fragment's
 * onLoadFinished. Only rows marked as music are kept, and they are sorted by title.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;

class AllSongsLoadCallback implements JoinerCursorLoader.ILoadCursorCallback {

    final MediaListFragment fragment;
    /**
     * Taken while the fragment is attached, since the load may still run after it is detached.
     */
    final Context context;

    AllSongsLoadCallback(MediaListFragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivity().getApplicationContext();
    }

    @Override
    public Cursor onLoadCursorInBackground() {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.AudioColumns.DURATION};
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 ";
        // Titles with no leading number sort before digit-led titles, and the second key orders by
        // title ascending.
        String orderby = "CAST (lower (" + MediaStore.Audio.Media.TITLE + " ) AS INTEGER ) , " + MediaStore.Audio.Media.TITLE + " ASC";

        // ContentResolver.query can return null, and bindCursor then leaves the list and the
        // progress bar unchanged.
        return context.getContentResolver().query(uri, projection, selection, null, orderby);
    }
}
