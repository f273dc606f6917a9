/*
 * Switches the timer fragment to duration mode when the duration checkbox becomes checked, and
 * ignores unchecking.
 */
package com.sollavex.media.music.player.ui;

import android.widget.CompoundButton;

class DurationCheckListener implements CompoundButton.OnCheckedChangeListener {

    final TimerFragment timerFragment;

    DurationCheckListener(TimerFragment timerFragment) {
        this.timerFragment = timerFragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setMode(true) unchecks the clock box, whose listener ignores unchecks, so the two
        // listeners do not keep calling each other.
        if (isChecked) {
            timerFragment.setMode(true);
        }
    }
}
