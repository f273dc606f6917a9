/*
 * Reloads its PlaylistMembersFragment's list whenever a broadcast reaches it, by restarting loader
 * 0 with the fragment as callbacks so that the query runs again.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlaylistMembersUpdateReceiver extends BroadcastReceiver {

    final PlaylistMembersFragment playlistFragment;

    PlaylistMembersUpdateReceiver(PlaylistMembersFragment fragment) {
        playlistFragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        playlistFragment.getLoaderManager().restartLoader(0, null, playlistFragment);
    }
}
