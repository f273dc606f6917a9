package com.sollavex.media.music.player.ui.player;

/**
 * Runnable that resumes the fragment's progress updates each time it runs.
 */
class MusicUiRunnable implements Runnable {
    final MusicPlayerFragment fragment;

    MusicUiRunnable(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.startProgressUpdates();
    }
}
