/*
 * Moves the video volume bar to the service's current volume percent.
 */
package com.sollavex.media.music.player.ui.player;

class VideoVolumeUpdater implements Runnable {
    final VideoPlayerFragment fragment;

    VideoVolumeUpdater(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.volumeBar != null && fragment.playerService != null) {
            int volume = fragment.playerService.getVolumePercent();
            // A value of -1 is skipped and the bar stays where it is. A missing bar or an unbound
            // service also skips the update.
            if (volume != -1) {
                fragment.volumeBar.setProgress(volume);
            }
        }
    }
}
