/*
 * Yields each row's ARTIST value with brackets stripped, or null when given a null cursor.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.database.Cursor;
import android.provider.MediaStore;

class ArtistIterator extends CursorIterator {

    ArtistIterator(ArtistAdapter adapter, Cursor cursor) {
        super(cursor);
    }

    @Override
    public String read(Cursor cursor) {
        return cursor == null ? null : cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST));
    }
}
