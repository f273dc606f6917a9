/*
 * Stops video progress updates while the user drags the seek bar, then seeks to the chosen point
 * and resumes them.
 */
package com.sollavex.media.music.player.ui.player;

import android.widget.SeekBar;

class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerFragment fragment;

    VideoSeekBarListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Removing the pending update stops a scheduled refresh from moving the thumb while it is
        // under the finger.
        fragment.handler.removeCallbacks(fragment.progressRunnable);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Updates resume one second after release. The raw progress goes to seekTo, so the bar's
        // max must match the unit that seekTo expects.
        fragment.handler.postDelayed(fragment.progressRunnable, 1000);
        if (fragment.playerService != null) {
            fragment.playerService.seekTo(seekBar.getProgress());
        }
    }
}
