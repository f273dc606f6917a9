/*
 * Sends the video volume bar's percentage to the player service while the user drags the bar.
 */
package com.sollavex.media.music.player.ui.player;

import android.widget.SeekBar;

class VideoVolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerFragment fragment;

    VideoVolumeChangeListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates from VideoVolumeUpdater's setProgress arrive with fromUser false, so they are
        // not written back to the service.
        if (fromUser) {
            if (fragment.playerService != null) {
                fragment.playerService.setVolumePercent(progress);
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
