/*
 * Base iterator over a cursor's rows. The constructor rewinds the cursor, hasNext checks for the
 * end, and next calls readAndAdvance, which uses the subclass's read to take the label text and
 * then steps forward.
 */
package com.sollavex.media.music.player.ui.media.adapter;

import android.database.Cursor;

import java.util.Iterator;

public abstract class CursorIterator implements Iterator {

    private final Cursor cursor;

    public CursorIterator(Cursor cursor) {
        this.cursor = cursor;
        // Rewinding here means the caller's cursor position changes as soon as the iterator is
        // built.
        if (cursor != null)
            cursor.moveToFirst();
    }

    @Override
    public boolean hasNext() {
        return cursor != null && !cursor.isAfterLast();
    }

    @Override
    public Object next() {
        return readAndAdvance();
    }

    @Override
    public void remove() {

    }

    public String readAndAdvance() {
        String result = null;
        // A closed, empty or exhausted cursor yields null without moving, so next can return null
        // rather than throwing.
        if (cursor != null && !cursor.isClosed() && !cursor.isAfterLast()
                && cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
            result = LabelListAdapter.stripBrackets(read(cursor));
            cursor.moveToNext();
        }
        return result;
    }

    public abstract String read(Cursor cursor);
}
