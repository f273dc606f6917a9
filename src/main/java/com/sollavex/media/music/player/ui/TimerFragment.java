/*
 * Schedules or cancels a delayed music pause, set either as a duration chosen from a list or as a
 * clock time on a time picker. Two checkboxes act as a mode switch through setMode, and the
 * set/cancel button runs toggleTimer. Choices are saved in TimerPreferences and scheduled through
 * a TimerSettingReceiver. restoreState rebuilds the screen from those preferences when the view is
 * created and when a pause broadcast arrives. The adapter and the item click listener share the
 * durationItems list, changing its check flags and then refreshing the list.
 */
package com.sollavex.media.music.player.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sollavex.media.music.player.analytics.Analytics;
import com.sollavex.media.music.player.timer.TimerPreferences;
import com.sollavex.media.music.player.timer.TimerSettingReceiver;
import com.sollavex.media.player.R;

import java.util.ArrayList;
import java.util.Calendar;

public class TimerFragment extends Fragment {

    private View rootView;
    private TimePicker timePicker;
    private CheckBox durationCheck;
    private CheckBox clockCheck;
    private Button cancelButton;
    private TextView activeModeText;

    private ListView durationList;
    /**
     * Holds DurationItem objects and is shared by reference with durationAdapter; flag changes
     * appear only after notifyDataSetChanged.
     */
    ArrayList durationItems;
    DurationAdapter durationAdapter;

    private TimerSettingReceiver timerReceiver;

    /**
     * Created with the fragment, registered in onCreate and unregistered in onDestroy, so it lives
     * for the fragment's whole life and not only its view's.
     */
    private final BroadcastReceiver pauseReceiver = new TimerBroadcastReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        timerReceiver = new TimerSettingReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TIMER_PAUSE_MUSIC_ACTION");

        // Registered through the local broadcast manager, so only broadcasts sent inside this
        // app's process arrive.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pauseReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackEvent(getString(R.string.ga_timer_screen));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pauseReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_timer, container, false);

        cancelButton = (Button)rootView.findViewById(R.id.set_cancel_btn);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        durationCheck = (CheckBox)rootView.findViewById(R.id.duration_rd);
        durationCheck.setOnCheckedChangeListener(new DurationCheckListener(this));

        clockCheck = (CheckBox)rootView.findViewById(R.id.clock_rd);
        clockCheck.setOnCheckedChangeListener(new ClockCheckListener(this));

        activeModeText = (TextView)rootView.findViewById(R.id.timer_active_mode_tv);

        setupDurationList();

        setupTimePicker();

        // Runs last because restoreState needs the list items, the picker, the checkboxes and the
        // button and status text to exist.
        restoreState();
        return rootView;
    }

    private void setupDurationList() {
        durationList = (ListView)rootView.findViewById(R.id.duration_listview);
        durationItems = buildDurationItems();
        durationAdapter = new DurationAdapter(this, getActivity(),
                android.R.layout.simple_list_item_single_choice, durationItems);
        durationList.setAdapter(durationAdapter);

        durationList.setOnItemClickListener(new DurationItemClickListener(this));
    }

    private void setupTimePicker() {
        timePicker = (TimePicker)rootView.findViewById(R.id.timer_picker);
        timePicker.setIs24HourView(true);
        // Defaults the picker to the current time; restoreTime replaces it when a valid hour and
        // minute were saved.
        timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));
    }

    private ArrayList buildDurationItems() {
        ArrayList durations = new ArrayList();
        // Each entry must parse as an integer number of minutes, since selectDuration and
        // toggleTimer call Integer.valueOf on it.
        String[] values = this.getResources().getStringArray(R.array.timer_duration_arr);
        for (int i = 0; i < values.length; i++) {
            durations.add(new DurationItem(this, values[i]));
        }
        return durations;
    }

    /**
     * Restore the state if the timer is active or not. Called from a couple of places.
     */
    final void restoreState() {
        // setMode already updates the buttons; the updateButtons call at the end overrides that
        // with the stored active flag.
        setMode(TimerPreferences.isDurationMode(getActivity()));
        selectDuration(TimerPreferences.getDurationMinutes(getActivity()));

        restoreTime();

        // If the timer has finished or was canceled there's no need to activate timer and restore
        // timer's button state and info
        if (TimerPreferences.getTimerMillis(getActivity()) <= 0) {
            TimerPreferences.setActive(getActivity(), false);
        }

        updateButtons(TimerPreferences.isActive(getActivity()));
    }

    /**
     * Checks the first item whose minutes equal the stored value, so a stored 30 checks the "30"
     * row; if none match, the first row is checked. It only sets a flag, and other items keep
     * theirs.
     */
    private void selectDuration(int durationMinutes) {
        for (int i = 0; i < durationItems.size(); i++) {
            DurationItem item = ((DurationItem)durationItems.get(i));
            if (item != null) {
                int duration = Integer.valueOf(item.getDuration());
                if (duration == durationMinutes) {
                    item.setChecked(true);
                    scheduleAdapterRefresh();
                    return;
                }
            }
        }
        // Fallback for a stored value that matches no entry; get(0) needs a non-empty list.
        if (durationItems.get(0) != null) {
            ((DurationItem)durationItems.get(0)).setChecked(true);
            scheduleAdapterRefresh();
        }

    }

    /**
     * Schedules a refresh of the duration adapter shortly after.
     */
    private void scheduleAdapterRefresh() {
        // new Handler() binds to the calling thread's looper, here the main thread, so the refresh
        // runs on the UI thread about 100 ms later.
        Handler h = new Handler();
        h.postDelayed(new AdapterRefresher(this), 100);
    }

    private void restoreTime() {
        int hour = TimerPreferences.getHour(getActivity());
        int minute = TimerPreferences.getMinute(getActivity());
        // A negative hour or minute is treated as unset, so the picker keeps the current time.
        if (hour >= 0 && minute >= 0) {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
    }

    /**
     * Sets both the button label and the status text; toggleTimer later reads that label to decide
     * between set and cancel.
     */
    private void updateButtons(boolean isActive) {
        if (isActive) {
            cancelButton.setText(getString(R.string.cancel_label));
            activeModeText.setText(getString(R.string.timer_active_msg));
        } else {
            cancelButton.setText(getString(R.string.set_lable));
            activeModeText.setText(getString(R.string.timer_not_active_msg));
        }
    }

    final void toggleTimer() {
        // Decides from the visible label: if it reads the cancel text (case ignored), the timer is
        // canceled; otherwise a new one is set.
        if (cancelButton.getText().toString().equalsIgnoreCase(getString(R.string.cancel_label))) {
            // Cancel timer was clicked, do so, if active
            updateButtons(false);
            timerReceiver.cancel(getActivity());

            Toast.makeText(getActivity(), R.string.timer_is_canceled_msg, Toast.LENGTH_LONG).show();
        } else {
            // If none of the setting modes for timer is selected notify user and do nothing
            if (!durationCheck.isChecked() && !clockCheck.isChecked()) {
                Toast.makeText(getActivity(), R.string.timer_select_setting_mode_warning,
                        Toast.LENGTH_LONG).show();
            } else {
                long timerMills = -1;

                // Duration setting mode
                if (durationCheck.isChecked()) {
                    DurationItem selectedItem = getCheckedItem();
                    if (selectedItem != null) {
                        int durationMinutes = Integer.valueOf(selectedItem.getDuration());
                        // For example, 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms.
                        timerMills = durationMinutes * 60 * 1000;

                        // Save the selected duration for later
                        TimerPreferences.startDuration(getActivity(), durationMinutes, timerMills);
                    }
                } else {
                    // Clock mode
                    timePicker.clearFocus();

                    // Focus on the picker was cleared just above, so a value still being edited is
                    // committed before it is read here.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    // Milliseconds from now to the chosen hour and minute today, with seconds
                    // zeroed; at 22:10, choosing 23:00 gives 50 minutes.
                    timerMills = calendar.getTimeInMillis() - System.currentTimeMillis();

                    // If the value is <= 0 then it's meant to be set for the next day
                    if (timerMills <= 0) {
                        // Calendar carries an overflowing day into the next month or year; at
                        // 22:10, choosing 07:00 gives 8 h 50 min.
                        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                        timerMills = calendar.getTimeInMillis() - System.currentTimeMillis();
                    }

                    // Store the current time set info
                    TimerPreferences.startClock(getActivity(), timePicker.getCurrentHour(),
                            timePicker.getCurrentMinute(), timerMills);
                }

                // The toast, the scheduling and the button change happen only when a receiver
                // exists; onCreate creates it.
                if (timerReceiver != null) {
                    Toast.makeText(getActivity(), R.string.timer_is_set_msg, Toast.LENGTH_LONG).show();
                    timerReceiver.schedule(getActivity(), timerMills);
                    updateButtons(true);
                }
            }
        }
    }

    /**
     * @param isDurationMode true for duration, false for clock mode
     */
    final void setMode(boolean isDurationMode) {
        // Each box fires its listener only when its state actually changes; a new check calls
        // setMode once more with the same mode, and unchecks are ignored.
        durationCheck.setChecked(isDurationMode);
        clockCheck.setChecked(!isDurationMode);

        if (isDurationMode) {
            // Duration mode redraws the list after a delay so check marks set during restore
            // appear; clock mode focuses the picker instead.
            scheduleAdapterRefresh();
        } else {
            timePicker.requestFocus();
        }

        // If timer is active enforce the button and text icon to reflect that change
        if (TimerPreferences.isActive(getActivity())) {
            if ((TimerPreferences.isDurationMode(getActivity()) && isDurationMode)
                    || (!TimerPreferences.isDurationMode(getActivity()) && !isDurationMode)){
                updateButtons(true);
            } else {
                updateButtons(false);
            }
        } else {
            updateButtons(false);
        }
    }

    /**
     * Returns the first checked item, or null if none is checked; a tap on the list leaves exactly
     * one row checked.
     */
    private DurationItem getCheckedItem() {
        for (int i = 0; i < durationItems.size(); i++) {
            DurationItem item = (DurationItem)durationItems.get(i);
            if (item.isChecked()) {
                return item;
            }
        }

        return null;
    }
}
