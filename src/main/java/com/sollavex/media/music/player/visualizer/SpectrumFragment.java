/*
 * Hosts the audio visualizer and a spinner that chooses its chart style. While resumed it binds to
 * PlayerService and listens for local player broadcasts; on connection and on each such broadcast
 * updateView links the view to the player's playback control and applySavedMode swaps in the
 * renderer for the mode saved in preferences. onPause unbinds, releases the audio capture and
 * unregisters the receiver. The spinner listener writes the chosen mode back to preferences and
 * reapplies it, so the saved string decides the chart.
 */
package com.sollavex.media.music.player.visualizer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.music.player.ui.player.PlayerServiceBinder;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.visualizer.renderer.CircleRenderer;
import com.sollavex.media.music.player.visualizer.renderer.ColumnRenderer;
import com.sollavex.media.music.player.visualizer.renderer.DotRenderer;
import com.sollavex.media.music.player.visualizer.renderer.LineRenderer;
import com.sollavex.media.player.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SpectrumFragment extends Fragment implements ServiceConnection {
    private PlayerService playerService;
    private View rootView;
    private VisualizerView visualizerView;
    private Spinner modeSpinner;
    SharedPreferences prefs;
    /**
     * Chart mode names in spinner order; a mode's index here gives both the spinner position and
     * the switch case in applySavedMode, so reordering the string array changes which renderer
     * each name gets.
     */
    ArrayList chartItems;

    /**
     * Built once with the fragment so the same instance registered in onResume is the one
     * unregistered in onPause.
     */
    private BroadcastReceiver actionReceiver = new SpectrumActionReceiver(this);

    private void registerActions() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("next_action");
        intentfilter.addAction("previous_action");
        intentfilter.addAction("state_ready_action");
        intentfilter.addAction("audio_session_id_ready");
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(actionReceiver, intentfilter);

    }

    private void unregisterActions() {
        LocalBroadcastManager.getInstance(getActivity()).
                unregisterReceiver(actionReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.spectrum_fragment, container, false);

        visualizerView = (VisualizerView) rootView.findViewById(R.id.visualizerView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Preferences must be loaded before setupSpinner, which ends in applySavedMode reading
        // them.
        prefs = getActivity().getSharedPreferences("visualizer_chart_mode",
                Context.MODE_PRIVATE);
        setupSpinner();
    }

    private void setupSpinner() {
        modeSpinner = (Spinner) rootView.findViewById(R.id.visualizer_chart_mode);

        String[] optionItems = getResources().getStringArray(R.array.visualizer_chart_items);
        // Kept as a list so indexOf can map a saved mode string back to its position.
        chartItems = new ArrayList(Arrays.asList(optionItems));

        ArrayAdapter arrayadapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_item, optionItems);
        arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        modeSpinner.setAdapter(arrayadapter);
        modeSpinner.setOnItemSelectedListener(new ModeSelectedListener(this));

        applySavedMode();
    }

    /**
     * Reads the saved mode, defaulting to the third item, which maps to case 2, the dot chart.
     * Example: a saved string equal to chartItems.get(3) selects position 3 and adds a line
     * renderer. A string not in the list gives indexOf -1 and the switch falls to default, the
     * circle chart. An empty saved string changes nothing.
     */
    final void applySavedMode() {
        String chartMode = prefs.getString("visualizer_chart_mode",
                (String)chartItems.get(2));
        if (!TextUtils.isEmpty(chartMode)) {
            // May fire ModeSelectedListener, which calls back here; the two-argument form fires it
            // only when the position changes. Clearing renderers first keeps repeated calls from
            // stacking them.
            modeSpinner.setSelection(chartItems.indexOf(chartMode), false);

            visualizerView.clearRenderers();
            switch (chartItems.indexOf(chartMode)) {
                // Index 0 leaves no renderer, so onDraw only keeps fading the cached image.
                case 0:
                    visualizerView.clearRenderers();
                    break;
                case 1:
                    showColumnChart();
                    break;
                case 2:
                    showDotChart();
                    break;
                case 3:
                    showLineChart();
                    break;
                case 4:
                    showCircleChart();
                    break;
                // Covers indexes outside 0 to 4, including -1 for an unknown saved string.
                default:
                    showCircleChart();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("SpectrumFragment", "onResume");
        Intent serviceIntent = new Intent(getActivity(), PlayerService.class);
        // BIND_AUTO_CREATE creates the service if needed; onServiceConnected is called later, so
        // updateView cannot run from here directly.
        getActivity().bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);

        registerActions();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("SpectrumFragment", "onPause");
        getActivity().unbindService(this);

        // Releases the audio capture while hidden; the next connection in onResume makes a new one
        // through updateView.
        stopVisualizer();
        unregisterActions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("SpectrumFragment", "onDestroy");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.log("SpectrumFragment", "onServiceConnected");
        // The cast holds only for a service in this process that returns PlayerServiceBinder.
        PlayerServiceBinder binder = (PlayerServiceBinder) service;
        playerService = binder.getService();

        updateView();

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Runs on connection and on each watched broadcast; it does nothing until the service is bound
     * and has a playback control. Each run replaces the view's Visualizer through linkPlayer and
     * then rebuilds the renderer from the saved mode.
     */
    final void updateView() {
        Logger.log("SpectrumFragment", "updateView");

        if (playerService != null && playerService.getPlaybackControl() != null) {
            visualizerView.linkPlayer(playerService.getPlaybackControl());
            applySavedMode();
        }
    }

    private void showColumnChart() {
        Paint paint = new Paint();
        paint.setStrokeWidth(50f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(200, 56, 138, 252));
        ColumnRenderer columnRenderer = new ColumnRenderer(16, paint, false);
        visualizerView.addRenderer(columnRenderer);
    }

    private void showLineChart() {
        Paint paint = new Paint();
        paint.setStrokeWidth(8f);
        paint.setAntiAlias(true);
        // LIGHTEN keeps the brighter of the stroke and the pixel already in the cache, so
        // overlapping lines never darken earlier ones.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        paint.setColor(Color.argb(255, 222, 92, 143));
        // Create the real-time line renderer
        LineRenderer lineRenderer = new LineRenderer(paint, 32, true);
        visualizerView.addRenderer(lineRenderer);
    }

    private void showDotChart() {
        Paint paint = new Paint();
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));
        // Add a dot renderer
        DotRenderer dotRenderer = new DotRenderer(paint, true);
        visualizerView.addRenderer(dotRenderer);
    }

    private void showCircleChart() {
        Paint barPaint = new Paint();
        barPaint.setStrokeWidth(1f);
        barPaint.setAntiAlias(true);
        barPaint.setColor(Color.argb(88, 0, 128, 255));

        Paint circlePaint = new Paint();
        circlePaint.setStrokeWidth(5f);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.argb(188, 255, 255, 255));

        // Create a renderer for the visualizer view
        CircleRenderer circleRenderer = new CircleRenderer(barPaint,
                circlePaint, true);
        visualizerView.addRenderer(circleRenderer);
    }

    /**
     * Safe to call when the view was never inflated; releasing is left to the view.
     */
    private void stopVisualizer() {
        if (visualizerView != null) {
            visualizerView.releaseVisualizer();
        }
    }
}
