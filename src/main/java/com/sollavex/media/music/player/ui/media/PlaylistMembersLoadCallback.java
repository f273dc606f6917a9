/*
 * Loads the songs of one playlist in the background for PlaylistMembersFragment. The playlist id
 * is read from the fragment's arguments at load time, and the provider's member table is queried
 * for music rows only. Each row is copied into a MatrixCursor whose _ID column holds the audio id
 * instead of the member row id, so the list identifies songs by their audio id. The provider
 * cursor is closed and the copy is returned.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;

/**
 * 播放列表歌曲详情数据读取
 */
class PlaylistMembersLoadCallback implements JoinerCursorLoader.ILoadCursorCallback {


    final PlaylistMembersFragment fragment;
    /**
     * Taken while the fragment is attached, since the load may still run after it is detached.
     */
    final Context context;

    PlaylistMembersLoadCallback(PlaylistMembersFragment membersFragment) {
        fragment = membersFragment;
        // getActivity() must not be null here, so the callback has to be created while the
        // fragment is attached.
        context = membersFragment.getActivity().getApplicationContext();
    }

    @Override
    public Cursor onLoadCursorInBackground() {
        Bundle arguments = fragment.getArguments();
        // Without arguments, playlist 0 is queried.
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", arguments != null ? arguments.getInt("playlist_id") : 0);

        // The sort casts each title to an integer, which in SQLite keeps the leading digits or
        // gives 0. Titles Alpha, 10 Songs and 2 Hearts map to 0, 10 and 2, so they come out as
        // Alpha, 2 Hearts, 10 Songs; rows with equal numbers are then ordered by title.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{
                        MediaStore.Audio.Playlists.Members.AUDIO_ID,
                        MediaStore.Audio.Playlists.Members.TITLE,
                        MediaStore.Audio.Playlists.Members.ALBUM,
                        MediaStore.Audio.Playlists.Members.ALBUM_ID,
                        MediaStore.Audio.Playlists.Members.ARTIST,
                        MediaStore.Audio.Playlists.Members.DATA,
                        MediaStore.Audio.Playlists.Members.DURATION
                }, MediaStore.Audio.Playlists.Members.IS_MUSIC + " != 0 ", null,
                "CAST (lower (title ) AS INTEGER ) , title ASC");

        MatrixCursor matrixCursor = new MatrixCursor(new String[]{
                MediaStore.Audio.Playlists.Members._ID,
                MediaStore.Audio.Playlists.Members.TITLE,
                MediaStore.Audio.Playlists.Members.ALBUM,
                MediaStore.Audio.Playlists.Members.ALBUM_ID,
                MediaStore.Audio.Playlists.Members.ARTIST,
                MediaStore.Audio.Playlists.Members.DATA,
                MediaStore.Audio.Playlists.Members.DURATION
        });

        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM));
                long albumId = (cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM_ID)));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST));
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DURATION));
                // Every value is stored as text, so the numeric album id and duration are turned
                // into strings with + "" first.
                matrixCursor.addRow(new String[]{
                        id, title, album, albumId + "", artist, data, duration + ""
                });

            } while (cursor.moveToNext());
        }
        cursor.close();

        return matrixCursor;
    }
}
