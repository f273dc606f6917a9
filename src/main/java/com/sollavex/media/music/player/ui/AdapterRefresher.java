/*
 * Posted with a 100 ms delay by the timer screen; when run, the duration list adapter redraws its
 * rows from each item's current check flag.
 */
package com.sollavex.media.music.player.ui;

class AdapterRefresher implements Runnable {

    final TimerFragment timerFragment;

    AdapterRefresher(TimerFragment timerFragment) {
        this.timerFragment = timerFragment;
    }
    @Override
    public void run() {
        timerFragment.durationAdapter.notifyDataSetChanged();
    }
}
