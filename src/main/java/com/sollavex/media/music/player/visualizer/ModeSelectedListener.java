/*
 * On a spinner pick, saves that entry's text as the chart mode and has the fragment rebuild its
 * renderers from preferences, so the saved string is what drives the chart.
 */
package com.sollavex.media.music.player.visualizer;

import android.view.View;
import android.widget.AdapterView;

class ModeSelectedListener implements AdapterView.OnItemSelectedListener {
    final SpectrumFragment fragment;

    ModeSelectedListener(SpectrumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int position, long id) {
        // position matches chartItems because the adapter and the list are built from the same
        // string array.
        String mode = (String) fragment.chartItems.get(position);
        fragment.prefs.edit().putString("visualizer_chart_mode", mode).commit();
        fragment.applySavedMode();
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }
}
