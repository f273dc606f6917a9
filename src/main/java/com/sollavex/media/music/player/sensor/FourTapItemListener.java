/*
 * Saves the action picked in the four-tap spinner and pushes the full settings set to the
 * detection service, which runs that action after a series of exactly four taps.
 */
package com.sollavex.media.music.player.sensor;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/** Handles the selection of the four taps action */
class FourTapItemListener implements AdapterView.OnItemSelectedListener{

    final SensorSettingFragment fragment;

    final ArrayList actions;

    FourTapItemListener(SensorSettingFragment fragment, ArrayList actions) {
        this.fragment = fragment;
        this.actions = actions;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long id){
        // The list holds the same items in the same order as the spinner adapter, so the position
        // maps straight to the action text.
        String action = (String)actions.get(pos);
        // The value must be stored before applySettings, which reads every setting back from
        // prefs.
        fragment.prefs.edit().putString("4taps_action", action).commit();
        fragment.applySettings();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0){
        //Do nothing
    }
}
