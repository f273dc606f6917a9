package com.sollavex.media.music.player.ui.media;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 播放列表歌曲详情
 */
public class PlaylistMembersFragment extends MediaListFragment {


    /**
     * Reloads the members on the local "update_playlist_action" broadcast, which is sent after a
     * track is added to a playlist.
     */
    private BroadcastReceiver updateReceiver = new PlaylistMembersUpdateReceiver(this);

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
        // Removes updateReceiver from LocalBroadcastManager.
        unregisterUpdateReceiver();
    }

    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_playlist_action");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, filter);
    }

    private void unregisterUpdateReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        return new JoinerCursorLoader(getActivity(), new PlaylistMembersLoadCallback(this));
    }


}
