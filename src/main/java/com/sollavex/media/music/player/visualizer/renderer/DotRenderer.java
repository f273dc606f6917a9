package com.sollavex.media.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.sollavex.media.music.player.visualizer.WaveData;

/**
 * Dots along the wave: one dot for each waveform sample, spread evenly across the width. The dot
 * size is the paint's stroke width. Draws from WaveData only. cycleColor: see VisualizerRenderer.
 */
public class DotRenderer extends VisualizerRenderer {

    private final Paint paint;

    public DotRenderer(Paint paint, boolean cycleColor) {
        super(cycleColor);
        this.paint = paint;
    }

    @Override
    public void draw(Canvas canvas, WaveData data, Rect rect) {
        cycleColor(paint);
        canvas.drawPoints(dotPoints(data.data, rect), paint);
    }

    /**
     * x, y pairs: sample i sits at x = left + width * i / n.
     */
    static float[] dotPoints(byte[] wave, Rect rect) {
        float[] points = new float[wave.length * 2];
        for (int i = 0; i < wave.length; i++) {
            points[i * 2] = rect.left + rect.width() * i / (float) wave.length;
            points[i * 2 + 1] = waveY(wave, i, rect);
        }
        return points;
    }
}
