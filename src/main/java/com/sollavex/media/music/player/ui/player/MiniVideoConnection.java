/*
 * Connects the mini player fragment to the video service. Once connected, it stores the service in
 * the fragment and refreshes the shown video info.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sollavex.media.music.player.util.Logger;

class MiniVideoConnection implements ServiceConnection {
    final MiniPlayerFragment fragment;

    MiniVideoConnection(MiniPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder is cast to VideoPlayerServiceBinder, so this connection must only bind the video
        // service.
        fragment.videoService = ((VideoPlayerServiceBinder) iBinder).getService();
        Logger.log("MiniPlayerFragment", "mVideoServiceConnection onServiceConnected: " + fragment.videoService);
        // This runs after videoService has been assigned, so refreshVideoInfo can read it.
        fragment.refreshVideoInfo();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
