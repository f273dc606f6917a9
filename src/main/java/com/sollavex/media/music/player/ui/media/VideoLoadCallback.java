/*
 * Runs the video query for VideoListFragment on the loader's background thread and returns the
 * provider cursor as it is, with no copying.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;

class VideoLoadCallback implements JoinerCursorLoader.ILoadCursorCallback {

    final VideoListFragment fragment;
    /**
     * Taken while the fragment is attached, since the load may still run after it is detached.
     */
    final Context context;

    VideoLoadCallback(VideoListFragment videoFragment) {
        fragment = videoFragment;
        context = videoFragment.getActivity().getApplicationContext();
    }

    @Override
    public Cursor onLoadCursorInBackground() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] columns = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.ALBUM,
                MediaStore.Video.Media.ARTIST,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION
        };
        // _ID is among the columns, which a CursorAdapter needs. Titles sort by their leading
        // number, as for playlist members, and then by title.
        return context.getContentResolver().query(uri, columns, null, null,
                "CAST (lower (title ) AS INTEGER ) , title ASC");
    }
}
