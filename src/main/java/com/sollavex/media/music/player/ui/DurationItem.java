/*
 * Holds one entry of the timer's duration list: the minutes text from resources and whether the
 * row is ticked. Its row text is the number followed by the localized minutes label.
 */
package com.sollavex.media.music.player.ui;

import com.sollavex.media.player.R;

class DurationItem {

    final TimerFragment owner;

    /**
     * Kept as text, but callers parse it with Integer.valueOf, so each entry must be a plain
     * integer.
     */
    private String duration; // duration in minutes
    private boolean checked;

    public DurationItem(TimerFragment timerFragment, String d) {
        owner = timerFragment;

        checked = false;
        duration = d;
    }

    public String getDuration() {
        return duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString(){
        // The ArrayAdapter uses this for the row text, so "30" shows as "30 " followed by the
        // minutes label.
        return duration + " " + owner.getString(R.string.minutes_label);
    }
}
