/*
 * Forwards each progress change of one band slider to the fragment as a band-level broadcast;
 * after a finger drag it also switches the spinner to custom mode (position 6) and saves every
 * slider.
 */
package com.sollavex.media.music.player.eq;

import android.widget.SeekBar;

class BandSeekListener implements SeekBar.OnSeekBarChangeListener{

    final EqualizerFragment fragment;
    final short bandIndex;

    BandSeekListener(EqualizerFragment fragment, short bandIndex) {
        this.fragment = fragment;
        this.bandIndex = bandIndex;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 1800 gives level 300, and progress 0 gives -1500.
        short bandValue = (short) (progress - 1500); // bring the progress back to the band level
        fragment.broadcastBandLevel(bandIndex, bandValue);
        if (fragment.manualAdjust) {
            fragment.modeSpinner.setSelection(6, false);
            fragment.saveBands();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
