/*
 * Saves the action picked in the three-tap spinner and pushes the full settings set to the
 * detection service, which runs it after a series of exactly three taps.
 */
package com.sollavex.media.music.player.sensor;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class ThreeTapItemListener implements AdapterView.OnItemSelectedListener{

    final SensorSettingFragment fragment;

    final ArrayList actions;

    ThreeTapItemListener(SensorSettingFragment fragment, ArrayList actions) {
        this.fragment = fragment;
        this.actions = actions;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long id){
        // Positions match the shared list's order, which is the same as the adapter's items.
        String action = (String)actions.get(pos);
        // The value is written first because applySettings reads every setting back from prefs.
        fragment.prefs.edit().putString("3taps_action", action).commit();
        fragment.applySettings();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0){
        //Do nothing
    }
}
