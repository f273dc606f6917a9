/*
 * Provides static MediaStore lookups for the media screens: album art paths by album ID or by
 * artist, the number of music tracks in a playlist, and deletion of an audio file together with
 * its media row. The album-ID lookup checks MusicApplication.imageCache first and fills it after a
 * query. The album art lookups return null without querying when the context or key is missing,
 * and each cursor is closed in a finally block.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sollavex.media.music.player.MusicApplication;

import java.io.File;

public class PlaylistMediaHelper {
    public static String getAlbumArtByAlbumId(Context context, Long albumId) {
        String picPath = null;
        if (albumId != null && context != null) {
            // Any cached value skips the query, including the "no_album_art" marker, which is then
            // returned as the path itself.
            picPath = (String) MusicApplication.imageCache.get(albumId);
            if (TextUtils.isEmpty(picPath)) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(
                            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                            new String [] {MediaStore.Audio.Albums.ALBUM_ART},
                            MediaStore.Audio.Albums._ID + "=?",
                            new String[]{albumId + ""},
                            null);

                    // The first matching album row decides the result; with no row, nothing is
                    // cached and null is returned.
                    if (cursor != null && cursor.moveToFirst()) {
                        int column = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
                        picPath = cursor.getString(column);

                        // Albums without art are cached under a marker so later calls skip the
                        // query, while this first call returns the empty or null column value.
                        if (!TextUtils.isEmpty(picPath)) {
                            MusicApplication.imageCache.put(albumId, picPath);
                        } else {
                            MusicApplication.imageCache.put(albumId, "no_album_art");
                        }
                    } else {
                        picPath = null;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return picPath;
    }

    public static String getAlbumArtByArtist(Context context, String artist) {
        String picPath = null;
        // Unlike the ID lookup, this uses no cache and queries on every call.
        if (!TextUtils.isEmpty(artist) && context != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        new String [] {MediaStore.Audio.Albums.ALBUM_ART},
                        MediaStore.Audio.Albums.ARTIST + "=?",
                        new String[]{artist},
                        null);

                // An artist with several albums gets the art column of whichever album row comes
                // first, which may be null.
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
                    picPath = cursor.getString(column);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return picPath;
    }

    /**
     * Counts in two queries: first the audio IDs of the playlist's music members, then the music
     * rows in the audio table with those IDs. Members 5, 9 and 5 build "(5,9,5 ) ", and the IN
     * clause matches rows 5 and 9, giving 2, so duplicate entries and tracks missing from the
     * audio table are not counted.
     */
    public static int countPlaylistMembers(Context context, int playlistId) {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor list = null;
        Cursor cursor = null;
        try {
            String memberSelection = MediaStore.Audio.Media.IS_MUSIC + " != 0 ";
            String selection;
            String whereClause;
            String[] selectionArgs = null;
            String[] memberSelectionArgs;
            // This string is passed as the selection of the member query.
            memberSelection += " AND " + MediaStore.Audio.Playlists.Members.PLAYLIST_ID + "=?";
            whereClause = "(";
            memberSelectionArgs = new String[]{playlistId + ""};
            list = context.getContentResolver().query(uri,
                    new String[] { MediaStore.Audio.Playlists.Members.AUDIO_ID },
                    memberSelection,
                    memberSelectionArgs,
                    null);

            // A null cursor or no members returns 0 before the second query is built, so the IN
            // list is never empty.
            if (list == null || list.getCount() <= 0 || !list.moveToFirst()) {
                return 0;
            }
            do {
                int id = list.getInt(list.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
                // The last ID closes the parenthesis instead of adding a comma.
                if (list.isLast()) {
                    whereClause += id + " ) ";
                } else {
                    whereClause += id + ",";
                }
            } while (list.moveToNext());

            selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 ";
            selection += " AND " + MediaStore.Audio.Media._ID + " IN " + whereClause;
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID},
                    selection,
                    selectionArgs,
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                return cursor.getCount();
            } else {
                return 0;
            }
        } finally {
            if (list != null) {
                list.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean deleteAudioFile(Context ctx, String pathToFile) {
        int result = ctx.getContentResolver().delete(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, // table audio
                MediaStore.Audio.Media.DATA + "=?",          // WHERE _DATA = pathToFile
                new String[]{pathToFile});

        // The file on disk is deleted only after at least one media row was removed, and the
        // result is then whether that file delete succeeded.
        if (result >= 1)
            return new File(pathToFile).delete();

        return false;
    }
}
