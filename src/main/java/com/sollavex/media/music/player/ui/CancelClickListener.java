/*
 * Forwards a click on the timer's set/cancel button to the fragment's toggleTimer, which uses the
 * button label to choose between set and cancel.
 */
package com.sollavex.media.music.player.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final TimerFragment timerFragment;

    CancelClickListener(TimerFragment timerFragment) {
        this.timerFragment = timerFragment;
    }
    @Override
    public void onClick(View v) {
        timerFragment.toggleTimer();
    }
}
