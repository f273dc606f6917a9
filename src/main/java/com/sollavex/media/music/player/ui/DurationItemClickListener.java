/*
 * Makes the duration list single-choice: the tapped row becomes the only checked item, and the
 * adapter then redraws every row's check mark.
 */
package com.sollavex.media.music.player.ui;

import android.view.View;
import android.widget.AdapterView;

class DurationItemClickListener implements AdapterView.OnItemClickListener {

    final TimerFragment timerFragment;

    DurationItemClickListener(TimerFragment timerFragment) {
        this.timerFragment = timerFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // All unchecked, check the one clicked
        for (int i = 0; i < timerFragment.durationItems.size(); i++) {
            ((DurationItem) timerFragment.durationItems.get(i)).setChecked(false);
        }
        ((DurationItem) timerFragment.durationItems.get(position)).setChecked(true);

        // Needed because getView reads each item's checked flag; without this the old check mark
        // stays until the rows are bound again.
        timerFragment.durationAdapter.notifyDataSetChanged();
    }
}
