/*
 * Forwards each waveform and FFT capture from the platform Visualizer to the view, which keeps the
 * latest bytes and schedules a redraw; the sampling rate is dropped. linkPlayer enables both
 * callbacks, so one capture tick can bring two redraw requests.
 */
package com.sollavex.media.music.player.visualizer;

import android.media.audiofx.Visualizer;

class VisualizerCaptureListener implements Visualizer.OnDataCaptureListener {
    final VisualizerView view;

    VisualizerCaptureListener(VisualizerView view) {
        this.view = view;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                      int samplingRate) {
        view.setWaveData(bytes);
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
                                 int samplingRate) {
        view.setFftData(bytes);
    }
}
