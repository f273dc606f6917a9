/*
 * Builds the playlist picker cursor for AddPlaylistDialogFragment on the loader's background
 * thread. Its first row is a fixed create-playlist entry, followed by each playlist that has at
 * least one track, sorted by name. The rows are copied into a MatrixCursor with id, name and count
 * columns, and the source cursor is closed.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;

import com.sollavex.media.player.R;

class PlaylistLoadCallback implements JoinerCursorLoader.ILoadCursorCallback {

    final AddPlaylistDialogFragment fragment;
    /**
     * Taken while the fragment is attached, since the load may still run after it is detached.
     */
    final Context context;

    PlaylistLoadCallback(AddPlaylistDialogFragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivity().getApplicationContext();
    }

    @Override
    public Cursor onLoadCursorInBackground() {
        Cursor cursor = null;
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] proj = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.DATA};
        cursor = context.getContentResolver().query(uri, proj, null, null, "name ASC");

        // For real playlists, _COUNT holds the track count as text; for the create row it holds a
        // hint string.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists._COUNT});
        // First row is the entry for creating a new playlist
        matrixCursor.addRow(new String[]{"-102", context.getString(R.string.pl_create_playlist), context.getString(R.string.pl_add_new_playlist_hint)});

        if (cursor.moveToFirst()) {
            do {
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.DATA));
                int playlistId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));

                // Runs one member-count query per playlist, all on the background thread.
                int countTrack = PlaylistMediaHelper.countPlaylistMembers(context, playlistId);
                // Empty playlists are skipped; for example, A with 3 tracks and B with none give
                // the create row followed by A with "3".
                if (countTrack > 0) {
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));

                    matrixCursor.addRow(new String[]{"" + playlistId, name, countTrack + ""});
                }
            } while (cursor.moveToNext());
        }
        // The rows now live in the MatrixCursor, so the query cursor can be closed and only the
        // copy is returned.
        cursor.close();

        return matrixCursor;
    }
}
