/*
 * Handler task that runs the video fragment's progress update when it is posted.
 */
package com.sollavex.media.music.player.ui.player;

class VideoProgressRunnable implements Runnable {
    final VideoPlayerFragment fragment;

    VideoProgressRunnable(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.startProgressUpdates();
    }
}
