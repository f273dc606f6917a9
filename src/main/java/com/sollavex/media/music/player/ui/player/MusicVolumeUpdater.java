/*
 * Moves the volume bar to the service's current volume percent.
 */
package com.sollavex.media.music.player.ui.player;

class MusicVolumeUpdater implements Runnable {
    final MusicPlayerFragment fragment;

    MusicVolumeUpdater(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.volumeSeekBar != null && fragment.playerService != null) {
            int volume = fragment.playerService.getVolumePercent();
            // A value of -1 is skipped and the bar stays where it is. A missing bar or an unbound
            // service also skips the update.
            if (volume != -1) {
                fragment.volumeSeekBar.setProgress(volume);
            }
        }
    }
}
