/*
 * Clears the manual-adjust flag before applying the chosen spinner position as the equalizer mode,
 * so slider moves caused by that mode are not saved as custom levels.
 */
package com.sollavex.media.music.player.eq;

import android.view.View;
import android.widget.AdapterView;

class ModeSelectListener implements AdapterView.OnItemSelectedListener{

    final EqualizerFragment fragment;

    ModeSelectListener(EqualizerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        fragment.manualAdjust = false;
        fragment.selectPreset(position);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }
}
