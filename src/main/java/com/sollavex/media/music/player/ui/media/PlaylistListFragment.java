/*
 * Lists the playlists that have music members and opens one when it is tapped. Data comes from a
 * JoinerCursorLoader driven by PlaylistCursorCallback and is shown through PlaylistAdapter. A
 * local receiver for "update_playlist_action", such as the broadcast the dialog sends after a
 * create or rename, restarts the loader for as long as the fragment lives. Each row's menu offers
 * delete and rename through PlaylistMenuItemListener.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.sollavex.media.music.player.ui.media.adapter.PlaylistAdapter;
import com.sollavex.media.music.player.ui.media.holder.BaseViewHolder;
import com.sollavex.media.music.player.ui.popup.MenuEntry;
import com.sollavex.media.music.player.ui.popup.OptionsDialog;
import com.sollavex.media.player.R;

public class PlaylistListFragment extends BaseMediaListFragment {
    /**
     * Created once per fragment, so register and unregister always act on the same instance.
     */
    private BroadcastReceiver updateReceiver = new PlaylistListUpdateReceiver(this);

    @Override
    public void onResume() {
        super.onResume();
        // Any earlier registration is removed first, so the receiver is registered once; it keeps
        // receiving while paused, e.g. a song loved in the player, and onDestroy removes it.
        unregisterUpdateReceiver();
        registerUpdateReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterUpdateReceiver();
    }

    private void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_playlist_action");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, intentFilter);
    }

    private void unregisterUpdateReceiver() {
        // This is also called in onResume before any registration; LocalBroadcastManager ignores a
        // receiver that is not registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }

    @Override
    protected CursorAdapter createAdapter() {
        // The adapter starts with no cursor because the loader has not produced one yet.
        return new PlaylistAdapter(getActivity(), null, 0);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new JoinerCursorLoader(getActivity(), new PlaylistCursorCallback(this));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Cursor cursor = getCursorAdapter().getCursor();

        Bundle bundle = new Bundle();
        // If the row cannot be reached, the bundle stays empty and the members fragment opens
        // without a playlist_id.
        if (cursor.moveToPosition(position)) {
            int playlistId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
            // The matrix cursor holds the ID as a string, and getInt parses it back to a number.
            bundle.putInt("playlist_id", playlistId);
        }

        PlaylistMembersFragment playlistFragment = new PlaylistMembersFragment();
        playlistFragment.setArguments(bundle);
        openFragment(playlistFragment, bundle);
    }

    @Override
    protected void showItemMenu(Object viewHolder, int position) {
        if (BaseViewHolder.class.isInstance(viewHolder)) {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;

            // Delete is entry 1 and rename is entry 2; the listener is also given the menu and the
            // row position.
            MenuEntry deleteEntry = new MenuEntry(1, getString(R.string.delete_label), getResources().getDrawable(R.mipmap.delete_ic));
            MenuEntry renameEntry = new MenuEntry(2, getString(R.string.rename_label), getResources().getDrawable(R.mipmap.rename_ic));
            OptionsDialog menu = new OptionsDialog(getActivity(), 0);
            menu.addItem(deleteEntry);
            menu.addItem(renameEntry);
            menu.setMenuItemListener(new PlaylistMenuItemListener(this, menu, position));
            // A holder without a bottom layout gets no menu, because the menu is anchored to that
            // view.
            if (holder.getBottomLayout() != null) {
                menu.show(holder.getBottomLayout());
            }
        }
    }
}
