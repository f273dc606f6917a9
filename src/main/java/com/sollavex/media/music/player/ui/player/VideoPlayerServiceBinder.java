/*
 * The binder given to clients of the video service. getService returns the service object, so
 * clients call it directly.
 */
package com.sollavex.media.music.player.ui.player;

import android.os.Binder;

public class VideoPlayerServiceBinder extends Binder {
    final VideoPlayerService service;

    public VideoPlayerServiceBinder(VideoPlayerService videoPlayerService) {
        service = videoPlayerService;
    }

    public VideoPlayerService getService() {
        return service;
    }
}
