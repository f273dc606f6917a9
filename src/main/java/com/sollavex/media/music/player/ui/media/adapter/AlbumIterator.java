/*
 * Yields each album row's name, with brackets stripped by CursorIterator; read returns null for a
 * null cursor.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.database.Cursor;
import android.provider.MediaStore;

class AlbumIterator extends CursorIterator {

    AlbumIterator(AlbumAdapter adapter, Cursor cursor) {
        super(cursor);
    }

    @Override
    public String read(Cursor cursor) {
        return cursor == null ? null : cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
    }
}
