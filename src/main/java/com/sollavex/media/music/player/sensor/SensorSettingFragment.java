/*
 * Settings screen for tap gestures, stored in the "sensor_pref" preferences. It loads the saved
 * switch state, the action for each tap count and the sensitivity into the controls, and hands
 * each control a listener from this package. Those listeners write their pref, then call
 * applySettings, which copies every setting into an intent and starts the detection service with
 * it.
 */
package com.sollavex.media.music.player.sensor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.sollavex.media.music.player.analytics.Analytics;
import com.sollavex.media.player.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SensorSettingFragment extends Fragment {

    private Switch enableSwitch;
    private Spinner twoTapSpinner, threeTapSpinner, fourTapSpinner;
    private SeekBar sensitivitySeekBar;

    private View rootView;

    /**
     * Package-visible so the seek bar listener can write the label and the listeners can reach
     * prefs.
     */
    TextView sensitivityValue;

    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sensor_setting_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before setupViews, which reads every saved value from it.
        prefs =  getActivity().getSharedPreferences("sensor_pref", Context.MODE_PRIVATE);
        setupViews();
    }

    private void setupViews() {
        /********************************
         * Enable Sensor Service Switch *
         ********************************/
        enableSwitch = (Switch) rootView.findViewById(R.id.sensor_switch);
        // The saved key is "enable", while the service receives it as "enabled".
        enableSwitch.setChecked(prefs.getBoolean("enable", false));
        enableSwitch.setOnCheckedChangeListener(new SensorSwitchListener(this));

        /*******************************
         * Set actions for gesture     *
         *******************************/
        twoTapSpinner = (Spinner) rootView.findViewById(R.id.sensor_2tap_setting);
        threeTapSpinner = (Spinner) rootView.findViewById(R.id.sensor_3tap_setting);
        fourTapSpinner = (Spinner) rootView.findViewById(R.id.sensor_4tap_setting);
        String[] items = getResources().getStringArray(R.array.sensor_playback_items);
        // All three spinners share one adapter and one list; each listener maps a position back to
        // action text through this list.
        final ArrayList<String> actions = new ArrayList<String>(Arrays.asList(items));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item,
                items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        twoTapSpinner.setAdapter(adapter);
        threeTapSpinner.setAdapter(adapter);
        fourTapSpinner.setAdapter(adapter);

        // indexOf returns -1 when no action is stored or the stored text is not in the list.
        int actionIndex = actions.indexOf(prefs.getString("2taps_action", null));
        twoTapSpinner.setSelection(actionIndex);
        actionIndex = actions.indexOf(prefs.getString("3taps_action", null));
        threeTapSpinner.setSelection(actionIndex);
        actionIndex = actions.indexOf(prefs.getString("4taps_action", null));
        fourTapSpinner.setSelection(actionIndex);

        twoTapSpinner.setOnItemSelectedListener(new TwoTapItemListener(this, actions));
        threeTapSpinner.setOnItemSelectedListener(new ThreeTapItemListener(this, actions));
        fourTapSpinner.setOnItemSelectedListener(new FourTapItemListener(this, actions));

        sensitivitySeekBar = (SeekBar) rootView.findViewById(R.id.sensor_sensitivity_seekbar);
        sensitivitySeekBar.setOnSeekBarChangeListener(new SensitivityListener(this));
        // Must be assigned before setProgress below, because the listener's onProgressChanged
        // writes into this view.
        sensitivityValue = (TextView)rootView.findViewById(R.id.sensor_sensitivity_value);
        // Shows the saved value: a stored -0.5 puts the bar at 150, and the listener writes the
        // label.
        sensitivitySeekBar.setProgress(Math.round(100 - 100 * prefs.getFloat("sensitivity", 0)));
        // Only the dependent controls are toggled; the switch stays usable so the feature can be
        // turned back on.
        setControlsEnabled(enableSwitch.isChecked());
    }

    final void setControlsEnabled(boolean enable){
        twoTapSpinner.setEnabled(enable);
        threeTapSpinner.setEnabled(enable);
        fourTapSpinner.setEnabled(enable);
        sensitivitySeekBar.setEnabled(enable);
    }

    /**
     * Always sends all settings together, so the service rebuilds its state from one intent.
     * Stored -0.5 gives a threshold of 1.5; "maxTimeBetweenTaps" is not sent, so the service keeps
     * its current interval.
     */
    final void applySettings() {
        Bundle extras= new Bundle();
        // When this is false, a running service sets its disabled flag, its detection loop ends,
        // and the worker thread stops the service.
        extras.putBoolean("enabled", prefs.getBoolean("enable", false));
        extras.putFloat("sensitivity", prefs.getFloat("sensitivity", 0));
        extras.putString("2taps_action", prefs.getString("2taps_action", null));
        extras.putString("3taps_action", prefs.getString("3taps_action", null));
        extras.putString("4taps_action", prefs.getString("4taps_action", null));
        //Start service with the current settings
        Intent serviceIntent = new Intent(getActivity(),SensorDetectorService.class);
        serviceIntent.putExtras(extras);
        getActivity().startService(serviceIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen event on every resume, not only the first.
        Analytics.trackEvent(getString(R.string.ga_gestures_screen));
    }

}
