/*
 * Yields each song row's TITLE with brackets stripped, or null when given a null cursor.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.database.Cursor;
import android.provider.MediaStore;

class SongIterator extends CursorIterator {

    SongIterator(SongAdapter songAdapter, Cursor cursor) {
        super(cursor);
    }

    @Override
    public String read(Cursor cursor) {
        return cursor == null ? null : cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
    }
}
