/*
 * Handler task that runs the fragment's progress update when it is posted.
 */
package com.sollavex.media.music.player.ui.player;

class MusicProgressRunnable implements Runnable {
    final MusicPlayerFragment fragment;

    MusicProgressRunnable(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.startProgressUpdates();
    }
}
