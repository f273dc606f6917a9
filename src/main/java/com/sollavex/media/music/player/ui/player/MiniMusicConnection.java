/*
 * Connects the mini player fragment to the music service. On connection it stores the service
 * taken from the binder in the fragment and redraws the track info.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sollavex.media.music.player.util.Logger;

class MiniMusicConnection implements ServiceConnection {
    final MiniPlayerFragment fragment;

    MiniMusicConnection(MiniPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder must be a PlayerServiceBinder, so this connection is only for the music
        // service. The field is set before refreshMusicInfo runs, so that call can use it.
        fragment.musicService = ((PlayerServiceBinder) iBinder).getService();
        Logger.log("MiniPlayerFragment", "mMusicServiceConnection onServiceConnected: " + fragment.musicService);
        fragment.refreshMusicInfo();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
