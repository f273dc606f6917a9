/*
 * Keeps the sensitivity label in step while the bar is dragged, and saves the value and restarts
 * the service with it only when the drag ends.
 */
package com.sollavex.media.music.player.sensor;

import android.widget.SeekBar;

class SensitivityListener implements SeekBar.OnSeekBarChangeListener{

    final SensorSettingFragment fragment;

    SensitivityListener(SensorSettingFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates the label as the bar moves. Progress 150 shows 0.5.
        float val = (seekBar.getProgress() - 100) / 100.0f;
        fragment.sensitivityValue.setText(String.valueOf(val));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Dividing by -100 stores the negation of the label: progress 150 shows 0.5 but stores
        // -0.5, which the service turns into a threshold of 1.5 and a reset delay of 125 ms.
        float val = (seekBar.getProgress() - 100) / -100.0f;
        fragment.prefs.edit().putFloat("sensitivity", val).commit();
        fragment.applySettings();
    }
}
