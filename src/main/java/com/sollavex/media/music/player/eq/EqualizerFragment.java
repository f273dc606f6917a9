/*
 * Shows the equalizer screen and keeps it in step with PlayerService: each resume binds to the
 * service, and once connected the service's mode and band levels are pushed into the spinner and
 * sliders before the mode listener is attached; each pause unbinds. Mode choices and slider moves
 * leave as local broadcasts with action EQUALIZER_ACTION, carrying either status and mode or, for
 * one band, the band index and level. Custom levels live in PlayerService.customBandLevels and are
 * saved to shared preferences. The manualAdjust flag, shared with the listener classes, decides
 * whether slider moves count as custom edits.
 */
package com.sollavex.media.music.player.eq;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.sollavex.media.music.player.analytics.Analytics;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.music.player.ui.player.PlayerServiceBinder;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.player.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

public class EqualizerFragment extends Fragment implements ServiceConnection {

    /**
     * Set true by BandTouchListener on a drag and false by ModeSelectListener; while true, each
     * slider change switches to custom mode and saves the bands.
     */
    protected boolean manualAdjust;
    private View rootView;
    private Context context;
    /**
     * Number of band sliders.
     */
    private int sliderCount;

    /** Band level range; slider progress is the band level offset by maxLevel. */
    private final int minLevel = -1500;
    /**
     * Progress = level + 1500, so level -1500 is progress 0 and level 1500 is progress 3000.
     */
    private final int maxLevel = 1500;


    EQBandsLayout bandsLayout;
    Spinner modeSpinner;
    private ArrayList modeItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.eq_fragment, container, false);
        context = getActivity();

        initViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.log("EQFragment", "onResume");
        final Intent i = new Intent(getActivity(), PlayerService.class);
        // BIND_AUTO_CREATE starts the service if needed, and onServiceConnected follows
        // asynchronously; paired with unbindService in onPause.
        getActivity().bindService(i, this, Context.BIND_AUTO_CREATE);

        Analytics.trackEvent(getString(R.string.ga_eq_screen));
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("EQFragment", "onPause");
        getActivity().unbindService(this);
    }

    private void initViews() {
        // EQ bands
        bandsLayout = (EQBandsLayout) rootView.findViewById(R.id.bandsLayout);
        // Read once; every slider loop below runs up to this count.
        sliderCount = bandsLayout.getSliderCount();

        // mode spinner
        modeSpinner = (Spinner) rootView.findViewById(R.id.eq_mode);

        String[] modeItems = getResources().getStringArray(R.array.eq_mode_items);
        // A raw copy of the mode names; the adapter below uses the array itself.
        this.modeItems = new ArrayList(Arrays.asList(modeItems));
        // create adapter
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, modeItems);
        // 下拉列表时视图
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        modeSpinner.setAdapter(modeAdapter);

        // slider listeners
        bindSliderListeners();
    }

    /**
     * Select an EQ mode: 0 is off, 1 to 5 are standard presets, 6 is the custom mode.
     *
     * @param mode the mode to select.  Value from 0 to 6.
     */
    void selectPreset(int mode) {
        // Positions outside 0 to 6 change nothing.
        switch (mode) {
            case 0:
                disableEqualizer();
                break;
            case 1:
                applyPresetOne();
                break;
            case 2:
                applyPresetTwo();
                break;
            case 3:
                applyPresetThree();
                break;
            case 4:
                applyPresetFour();
                break;
            case 5:
                applyPresetFive();
                break;
            case 6:
                applyCustomMode();
                break;
        }
    }

    /**
     * Equalizer off mode, disables all sliders.
     */
    public void disableEqualizer() {
        setSlidersEnabled(false);
        // Sliders are disabled first, then moved to offBandLevels; status 0 makes EQUALIZER_STATUS
        // false.
        applyLevelsAndBroadcast(PlayerService.offBandLevels, (short) 0);
    }

    /**
     * Standard preset 1 (change all slider positions).
     */
    public void applyPresetOne() {
        setSlidersEnabled(true);
        applyLevelsAndBroadcast(PlayerService.presetOneLevels, (short) 1);
    }

    /**
     * Standard preset 2 (change all slider positions).
     */
    public void applyPresetTwo() {
        setSlidersEnabled(true);
        applyLevelsAndBroadcast(PlayerService.presetTwoLevels, (short) 2);
    }

    /**
     * Standard preset 3 (change all slider positions).
     */
    public void applyPresetThree() {
        setSlidersEnabled(true);
        applyLevelsAndBroadcast(PlayerService.presetThreeLevels, (short) 3);
    }

    /**
     * Standard preset 4 (change all slider positions).
     */
    public void applyPresetFour() {
        setSlidersEnabled(true);
        applyLevelsAndBroadcast(PlayerService.presetFourLevels, (short) 4);
    }

    /**
     * Standard preset 5 (change all slider positions).
     */
    public void applyPresetFive() {
        setSlidersEnabled(true);
        applyLevelsAndBroadcast(PlayerService.presetFiveLevels, (short) 5);
    }

    /**
     * Custom preset (change all slider positions to the saved custom levels).
     */
    public void applyCustomMode() {
        setSlidersEnabled(true);
        applyLevelsAndBroadcast(PlayerService.customBandLevels, (short) 6);
    }

    /**
     * Save custom bands.
     */
    public void saveBands() {
        // Each level is progress minus 1500, e.g. progress 1200 stores -300; customBandLevels
        // needs at least sliderCount entries.
        for(short i=0 ;i<sliderCount; i++) {
            VerticalSeekBar seekBar = bandsLayout.getSlider(i);
            short bandValue = (short) (seekBar.getProgress() - maxLevel);
            PlayerService.customBandLevels[i] = bandValue;
        }
        // saved to sharedPreferences
        SharedPreferences playerServicePref = context.getSharedPreferences("player_service_pref_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = playerServicePref.edit();

        // remove old
        Set<String> set = playerServicePref.getAll().keySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (key.startsWith("EQ_BAND_")) {
                editor.remove(key);
            }
        }
        // Writes the whole array, including entries past sliderCount, as EQ_BAND_0, EQ_BAND_1 and
        // so on.
        for (int i = 0; i < PlayerService.customBandLevels.length; i++) {
            editor.putInt("EQ_BAND_" + i, PlayerService.customBandLevels[i]);
        }
        // commit writes to disk synchronously on the calling thread.
        editor.commit();
    }


    /**
     * Binds listeners to each slider bar so we know when the value is changed.
     */
    private void bindSliderListeners() {
        for (short i = 0; i < sliderCount; i++) {
            VerticalSeekBar bar = bandsLayout.getSlider(i);
            // The band index i travels with the listener into broadcastBandLevel.
            bar.setOnSeekBarChangeListener(new BandSeekListener(this, i));
            // set up bar fingers touch listener
            bar.setOnTouchListener(new BandTouchListener(this, bar));
        }
    }


    private void setSlidersEnabled(boolean enabled) {
        for (short i = 0; i < sliderCount; i++ ) {
            VerticalSeekBar bar = bandsLayout.getSlider(i);
            bar.setEnabled(enabled);
        }
    }


    private void applyLevelsAndBroadcast(short[] levels, short status) {
        // Moving the sliders fires each changed bar's BandSeekListener with fromUser false, which
        // broadcasts that band's level too; when reached through ModeSelectListener, manualAdjust
        // is false, so these moves are not saved.
        applyBandLevels(levels);

        final Intent intent = new Intent("EQUALIZER_ACTION");
        if (status == 0) {
            intent.putExtra("EQUALIZER_STATUS", false);
        } else {
            intent.putExtra("EQUALIZER_STATUS", true);
        }
        intent.putExtra("EQUALIZER_MODE", status);
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    public void restoreMode(short mode, short[] bandLevels) {
        // Modes the spinner cannot show fall back to custom; e.g. with seven spinner items, mode 9
        // becomes 6.
        if (mode >= modeSpinner.getCount()) {
            mode = 6;
        }
        modeSpinner.setSelection(mode);
        // Custom mode takes its levels from the argument and broadcasts status and mode directly;
        // other modes go through selectPreset, which also sets the sliders' enabled state.
        if (mode == 6){
            applyBandLevels(bandLevels);

            final Intent intent = new Intent("EQUALIZER_ACTION");
            intent.putExtra("EQUALIZER_STATUS", true);
            intent.putExtra("EQUALIZER_MODE", mode);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            selectPreset(mode);
        }
    }


    private void applyBandLevels(short[] bandLevels) {
        for (short i = 0; i < sliderCount; i++) {
            // bandLevels needs at least sliderCount entries.
            short level = bandLevels[i];
            VerticalSeekBar seekBar = bandsLayout.getSlider(i);
            // E.g. level -600 sets progress 900.
            seekBar.setProgress(level + maxLevel);
        }
    }

    /**
     * Broadcasts which band is changed and which value.
     */
    void broadcastBandLevel(short band, short level) {
        final Intent intent = new Intent("EQUALIZER_ACTION");
        // Single-band changes are always tagged as custom mode 6.
        intent.putExtra("EQUALIZER_MODE", (short) 6);
        intent.putExtra("EQUALIZER_BAND", band);
        intent.putExtra("EQUALIZER_BAND_LEVEL", level);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // This assumes the service returns a PlayerServiceBinder.
        final PlayerServiceBinder binder = (PlayerServiceBinder) service;
        final PlayerService playerService = binder.getService();
        // With no service instance nothing is restored, but the mode listener is still attached
        // below.
        if (playerService != null) {
            short mode = playerService.getEqualizerMode();
            short[] bandLevels = playerService.getBandLevels();
            restoreMode(mode, bandLevels);
        }
        // Set only once the service's mode is shown: the spinner's first layout reports position 0,
        // which before that would switch the equalizer off.
        modeSpinner.setOnItemSelectedListener(new ModeSelectListener(this));

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
