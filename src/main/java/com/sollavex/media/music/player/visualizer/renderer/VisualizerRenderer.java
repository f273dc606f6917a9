package com.sollavex.media.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.sollavex.media.music.player.visualizer.FftData;
import com.sollavex.media.music.player.visualizer.WaveData;

/**
 * One chart of VisualizerView. The view offers every renderer both the latest waveform and the
 * latest FFT on each frame; a renderer draws from the one it charts and ignores the other, so both
 * draw methods do nothing here.
 * <p>
 * The trailing boolean of every renderer's constructor is cycleColor: when true, each frame drawn
 * turns the hue of the renderer's paints a little further, so the chart slowly runs through the
 * colours; when false the paints keep the colour they were given.
 */
public abstract class VisualizerRenderer {

    /** Degrees of hue a paint turns per frame while cycling. */
    private static final float HUE_STEP = 2f;

    /** The loudest FFT bin: both bytes at -128 give a magnitude of 181, which is 45.2 dB. */
    static final float MAX_DECIBELS = (float) (20 * Math.log10(128 * Math.sqrt(2)));

    private final boolean cycleColor;

    protected VisualizerRenderer(boolean cycleColor) {
        this.cycleColor = cycleColor;
    }

    public void draw(Canvas canvas, WaveData data, Rect rect) {
    }

    public void draw(Canvas canvas, FftData data, Rect rect) {
    }

    /**
     * Turns the paint's hue by HUE_STEP when cycling is on; the alpha stays.
     */
    protected void cycleColor(Paint paint) {
        if (cycleColor) {
            float[] hsv = new float[3];
            Color.colorToHSV(paint.getColor(), hsv);
            hsv[0] = (hsv[0] + HUE_STEP) % 360f;
            paint.setColor(Color.HSVToColor(Color.alpha(paint.getColor()), hsv));
        }
    }

    /**
     * Magnitude of FFT bin k (1 to n/2-1). Visualizer's FFT holds the real parts of DC and Nyquist
     * in bytes 0 and 1, then a real and imaginary byte for each bin k at 2k and 2k+1.
     */
    static float magnitude(byte[] fft, int k) {
        return (float) Math.hypot(fft[2 * k], fft[2 * k + 1]);
    }

    /**
     * 20 log10 of the magnitude, 0 for magnitudes below 1; at most MAX_DECIBELS.
     */
    static float decibels(float magnitude) {
        return magnitude < 1f ? 0f : (float) (20 * Math.log10(magnitude));
    }

    /**
     * The waveform holds unsigned 8-bit samples centred on 128. A sample maps to a y inside rect:
     * 128 on the middle line, 255 near the top, 0 at the bottom.
     */
    static float waveY(byte[] wave, int sample, Rect rect) {
        int amplitude = (wave[sample] & 0xff) - 128;
        return rect.exactCenterY() - amplitude * (rect.height() / 2f) / 128f;
    }
}
