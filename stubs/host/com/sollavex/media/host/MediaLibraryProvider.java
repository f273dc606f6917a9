/*
 * Stand-in for the device's media library (the MediaStore provider) for the host: authority
 * "media" over SQLite, with MediaStore's own table and column names for the URIs the app uses.
 */
package com.sollavex.media.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Serves content://media/&lt;volume&gt;/audio/media, audio/albums, audio/artists, audio/playlists,
 * audio/playlists/&lt;id&gt;/members and video/media; every volume shares one database. Albums and
 * artists are views over the songs, so they follow inserts and deletes of songs by themselves.
 */
public class MediaLibraryProvider extends ContentProvider {
    private static final int AUDIO = 1, ALBUMS = 2, ARTISTS = 3, PLAYLISTS = 4, MEMBERS = 5, VIDEO = 6;

    /** Index: the URI kind above. What is read, and what is written (null: read only). */
    private static final String[] READ_TABLES =
            {null, "audio", "album_info", "artist_info", "audio_playlists", "audio_playlists_members", "video"};
    private static final String[] WRITE_TABLES =
            {null, "audio_meta", null, null, "audio_playlists", "audio_playlists_map", "video"};

    /**
     * In album_info, album_art is always NULL, whereas MediaStore gives the path of an album's
     * cover art when it has one.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE artists (artist_id INTEGER PRIMARY KEY, artist TEXT UNIQUE)",
            "CREATE TABLE albums (album_id INTEGER PRIMARY KEY, album TEXT UNIQUE)",
            "CREATE TABLE audio_meta (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, duration INTEGER,"
                    + " artist_id INTEGER, album_id INTEGER, composer TEXT, mime_type TEXT,"
                    + " is_music INTEGER DEFAULT 1, date_added INTEGER, date_modified INTEGER)",
            "CREATE VIEW audio AS SELECT audio_meta.*, artist, album FROM audio_meta"
                    + " LEFT JOIN artists USING (artist_id) LEFT JOIN albums USING (album_id)",
            "CREATE VIEW album_info AS SELECT album_id AS _id, album, MAX(artist) AS artist,"
                    + " COUNT(*) AS numsongs, NULL AS album_art FROM audio WHERE is_music != 0 GROUP BY album_id",
            "CREATE VIEW artist_info AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id) AS number_of_albums,"
                    + " COUNT(*) AS number_of_tracks FROM audio WHERE is_music != 0 GROUP BY artist_id",
            "CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY, _data TEXT, name TEXT,"
                    + " date_added INTEGER, date_modified INTEGER)",
            "CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY, audio_id INTEGER NOT NULL,"
                    + " playlist_id INTEGER NOT NULL, play_order INTEGER)",
            "CREATE VIEW audio_playlists_members AS SELECT m._id AS _id, audio_id, playlist_id, play_order,"
                    + " a._data AS _data, title, duration, artist_id, artist, album_id, album, composer, mime_type,"
                    + " is_music, date_added, date_modified FROM audio_playlists_map m JOIN audio a ON a._id = m.audio_id",
            "CREATE TRIGGER audio_meta_cleanup AFTER DELETE ON audio_meta"
                    + " BEGIN DELETE FROM audio_playlists_map WHERE audio_id = old._id; END",
            "CREATE TRIGGER audio_playlists_cleanup AFTER DELETE ON audio_playlists"
                    + " BEGIN DELETE FROM audio_playlists_map WHERE playlist_id = old._id; END",
            "CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT, album TEXT,"
                    + " duration INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER)",
    };

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only these collection URIs are served; item URIs such as audio/media/<id>, which
        // MediaStore accepts, make match throw IllegalArgumentException here.
        MATCHER.addURI("media", "*/audio/media", AUDIO);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "*/audio/playlists/#/members", MEMBERS);
        MATCHER.addURI("media", "*/video/media", VIDEO);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int kind = match(uri);
        Cursor cursor = helper.getReadableDatabase().query(READ_TABLES[kind], projection,
                selection(kind, selection), selectionArgs(kind, uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int kind = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = toRow(db, kind, values);
        if (kind == MEMBERS) {
            row.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, playlistId(uri));
        }
        long id = db.insert(writeTable(kind), null, row);
        if (id < 0) {
            return null;
        }
        notifyChange(uri, kind);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int kind = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.update(writeTable(kind), toRow(db, kind, values), selection(kind, selection),
                selectionArgs(kind, uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri, kind);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int kind = match(uri);
        int count = helper.getWritableDatabase().delete(writeTable(kind), selection(kind, selection),
                selectionArgs(kind, uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri, kind);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while MediaStore's provider returns a MIME type for the URIs it
        // serves.
        return null;
    }

    private static int match(Uri uri) {
        int kind = MATCHER.match(uri);
        if (kind == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return kind;
    }

    private static String writeTable(int kind) {
        if (WRITE_TABLES[kind] == null) {
            throw new UnsupportedOperationException("Read only: " + READ_TABLES[kind]);
        }
        return WRITE_TABLES[kind];
    }

    private static long playlistId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(3));
    }

    /** A members URI only reaches the rows of its own playlist. */
    private static String selection(int kind, String selection) {
        if (kind != MEMBERS) {
            return selection;
        }
        String own = MediaStore.Audio.Playlists.Members.PLAYLIST_ID + " = ?";
        return selection == null ? own : "(" + selection + ") AND " + own;
    }

    private static String[] selectionArgs(int kind, Uri uri, String[] selectionArgs) {
        if (kind != MEMBERS) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 0, n);
        }
        args[n] = Long.toString(playlistId(uri));
        return args;
    }

    /** A song's artist and album names are kept in their own tables; the song holds their ids. */
    private static ContentValues toRow(SQLiteDatabase db, int kind, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (kind == AUDIO) {
            if (row.containsKey("artist")) {
                row.put("artist_id", nameId(db, "artists", "artist", row.getAsString("artist")));
                row.remove("artist");
            }
            if (row.containsKey("album")) {
                row.put("album_id", nameId(db, "albums", "album", row.getAsString("album")));
                row.remove("album");
            }
        }
        return row;
    }

    private static long nameId(SQLiteDatabase db, String table, String column, String name) {
        if (name == null) {
            name = MediaStore.UNKNOWN_STRING;
        }
        Cursor cursor = db.query(table, new String[]{column + "_id"}, column + " = ?", new String[]{name},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(column, name);
        return db.insert(table, null, values);
    }

    /** Albums and artists are drawn from the songs, so a change of songs changes them too. */
    private void notifyChange(Uri uri, int kind) {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, null);
        if (kind == AUDIO) {
            String volume = uri.getPathSegments().get(0);
            resolver.notifyChange(MediaStore.Audio.Albums.getContentUri(volume), null);
            resolver.notifyChange(MediaStore.Audio.Artists.getContentUri(volume), null);
        }
    }
}
