/*
 * Handles a choice from a song row's OptionsDialog. It reads the row's _id and _data from the
 * fragment's current cursor, at the position saved when the menu opened. Action 1 goes to
 * addTrackToPlaylist, action 2 to showRingtoneDialog and action 3 to deleteTrack.
 */
package com.sollavex.media.music.player.ui.media;

import android.database.Cursor;

import com.sollavex.media.music.player.ui.popup.MenuItemListener;
import com.sollavex.media.music.player.ui.popup.OptionsDialog;

class MediaMenuItemListener implements MenuItemListener {
    final MediaListFragment fragment;
    final OptionsDialog menu;
    final int position;

    MediaMenuItemListener(MediaListFragment fragment, OptionsDialog menu, int position) {
        this.fragment = fragment;
        this.menu = menu;
        this.position = position;
    }

    @Override
    public void onActionSelected(OptionsDialog dialog, int index, int actionId) {
        menu.getItem(index);

        Cursor cursor = fragment.getCursorAdapter().getCursor();
        // -1 means no row was read, so with no cursor no action runs.
        long id = -1L;
        String data = null;
        if (cursor != null) {
            cursor.moveToPosition(position);
            id = cursor.getLong(cursor.getColumnIndex("_id"));
            data = cursor.getString(cursor.getColumnIndex("_data"));
        }

        // Action ids match the MenuEntry ids given in MediaListFragment.showItemMenu.
        if (id != -1L) {
            if (actionId == 1) {
                fragment.addTrackToPlaylist(id);
            } else if (actionId == 2) {
                fragment.showRingtoneDialog(cursor);
            } else if (actionId == 3) {
                fragment.deleteTrack(data);
            }
        }
    }
}
