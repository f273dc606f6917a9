/*
 * Builds, on a background thread, the cursor behind the playlist list. It queries external
 * playlists sorted by name and counts each one's music members through PlaylistMediaHelper. Only
 * playlists with at least one member are copied into an in-memory cursor of ID, name and count.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;

class PlaylistCursorCallback implements JoinerCursorLoader.ILoadCursorCallback {
    final PlaylistListFragment fragment;
    /**
     * Taken while the fragment is attached, since the load may still run after it is detached.
     */
    final Context context;

    PlaylistCursorCallback(PlaylistListFragment playlistListFragment) {
        this.fragment = playlistListFragment;
        context = playlistListFragment.getActivity().getApplicationContext();
    }

    @Override
    public Cursor onLoadCursorInBackground() {
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] {
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME,
                MediaStore.Audio.Playlists.DATA
        };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Audio.Playlists.NAME + " ASC");

        // Count playlist members and filter empty playlist, then return copied cursor
        String[] countProjection = {
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME,
                MediaStore.Audio.Playlists._COUNT
        };
        MatrixCursor matrixCursor = new MatrixCursor(countProjection);
        // An empty playlist table yields an empty matrix cursor that still defines all three
        // columns.
        if (cursor.moveToFirst()) {
            do {
                String playlistPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.DATA));
                int playlistId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                // Count playlist members
                int cnt = PlaylistMediaHelper.countPlaylistMembers(context, playlistId);

                // A playlist whose entries are not music, or whose tracks are no longer in the
                // audio table, counts as 0 and is left out of the list.
                if (cnt > 0) {
                    String playlistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));

                    // All three values are stored as strings, so ID 7, name Road and count 3
                    // become the row "7", "Road", "3".
                    matrixCursor.addRow(new String[]{playlistId + "", playlistName, cnt + ""});
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return matrixCursor;
    }
}
