/*
 * Reads the video title from the cursor's current row, returning null for a null cursor, and keeps
 * the owning VideoAdapter in owner.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.database.Cursor;
import android.provider.MediaStore.Video;

class VideoIterator extends CursorIterator {
    
    final VideoAdapter owner;

	VideoIterator(VideoAdapter owner, Cursor cursor) {
        super(cursor);
        this.owner = owner;
    }

    @Override
    public String read(Cursor cursor) {
        return cursor == null ? null :
            cursor.getString(cursor.getColumnIndex(Video.Media.TITLE));
    }
}
