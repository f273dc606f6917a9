/*
 * Restarts the playlist loader with ID 0, passing the fragment as loader callbacks, whenever an
 * "update_playlist_action" broadcast arrives, so playlists and counts are queried again.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlaylistListUpdateReceiver extends BroadcastReceiver {
    final PlaylistListFragment fragment;

    PlaylistListUpdateReceiver(PlaylistListFragment playlistListFragment) {
        this.fragment = playlistListFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
    }
}
