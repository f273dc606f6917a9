/*
 * Stores the enable switch state, sends it to the detection service, and greys out or restores the
 * gesture controls.
 */
package com.sollavex.media.music.player.sensor;

import android.widget.CompoundButton;

/** Handles the enable switch */
class SensorSwitchListener implements CompoundButton.OnCheckedChangeListener{

    final SensorSettingFragment fragment;

    SensorSwitchListener(SensorSettingFragment settingFragment){
        fragment = settingFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.prefs.edit().putBoolean("enable", isChecked).commit();
        // Turning the switch off still starts the service; a running service then sees enabled
        // false, ends its detection loop and stops itself.
        fragment.applySettings();
        fragment.setControlsEnabled(isChecked);
    }
}
