/*
 * Handles the option chosen from a playlist row's menu. The row position is fixed at construction,
 * and the fragment's cursor is moved there to read the playlist id. Action 1 deletes the playlist,
 * and action 2 passes its id and name to PlaylistDialogFragment. Other ids do nothing, and so does
 * a missing cursor.
 */
package com.sollavex.media.music.player.ui.media;

import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.Toast;

import com.sollavex.media.music.player.ui.media.playlist.PlaylistManager;
import com.sollavex.media.music.player.ui.popup.MenuItemListener;
import com.sollavex.media.music.player.ui.popup.OptionsDialog;
import com.sollavex.media.player.R;

/**
 * 媒体列表的Item操作监听
 */
class PlaylistMenuItemListener implements MenuItemListener {

    final PlaylistListFragment fragment;
    final OptionsDialog popup;
    final int position;

    PlaylistMenuItemListener(PlaylistListFragment listFragment, OptionsDialog optionsDialog, int pos) {
        fragment = listFragment;
        popup = optionsDialog;
        position = pos;
    }

    @Override
    public void onActionSelected(OptionsDialog dialog, int index, int actionId) {
        popup.getItem(index);
        Cursor cursor = fragment.getCursorAdapter().getCursor();

        if (cursor != null) {
            cursor.moveToPosition(position);

            long playlistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));


            if (actionId == 1) {
                // Ids of 0 or less are skipped. The list reloads and the toast appears only when
                // the delete reports at least one removed row.
                if (playlistId > 0) {
                    if (PlaylistManager.deletePlaylist(fragment.getActivity(), playlistId) > 0) {
                        fragment.getLoaderManager().restartLoader(0, null, fragment);
                        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (actionId == 2) {
                String playlistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                PlaylistDialogFragment.showDialog(fragment.getActivity(), -1L, true, playlistId, playlistName);
            }
        }
    }
}
