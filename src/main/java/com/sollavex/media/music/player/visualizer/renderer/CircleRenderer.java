package com.sollavex.media.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.sollavex.media.music.player.visualizer.FftData;

/**
 * Bars round a circle: a circle outline in the middle of the view, with one bar for each FFT bin
 * standing out from it, bin 1 at the top and going clockwise. A bar is as long as the circle's
 * radius at the loudest level. Draws from FftData only. cycleColor: see VisualizerRenderer.
 */
public class CircleRenderer extends VisualizerRenderer {

    private final Paint barPaint;
    private final Paint circlePaint;

    public CircleRenderer(Paint barPaint, Paint circlePaint, boolean cycleColor) {
        super(cycleColor);
        this.barPaint = barPaint;
        this.circlePaint = circlePaint;
        // The circle is an outline of the paint's stroke width, not a disc.
        circlePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas, FftData data, Rect rect) {
        cycleColor(barPaint);
        cycleColor(circlePaint);
        float radius = radius(rect);
        canvas.drawLines(barPoints(data.data, rect, radius), barPaint);
        canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), radius, circlePaint);
    }

    /**
     * A quarter of the shorter side, so the circle and its longest bars fit in the view.
     */
    static float radius(Rect rect) {
        return Math.min(rect.width(), rect.height()) / 4f;
    }

    /**
     * The bars as drawLines wants them: bin k of 1 to n/2-1 at angle 2 pi (k - 1) / (n/2 - 1) from
     * the top, from the circle out to radius + radius * dB / MAX_DECIBELS.
     */
    static float[] barPoints(byte[] fft, Rect rect, float radius) {
        int bins = fft.length / 2 - 1;
        float[] points = new float[bins * 4];
        for (int k = 1; k <= bins; k++) {
            double angle = 2 * Math.PI * (k - 1) / bins;
            float sin = (float) Math.sin(angle);
            float cos = (float) Math.cos(angle);
            float outer = radius + radius * decibels(magnitude(fft, k)) / MAX_DECIBELS;
            int i = (k - 1) * 4;
            points[i] = rect.exactCenterX() + radius * sin;
            points[i + 1] = rect.exactCenterY() - radius * cos;
            points[i + 2] = rect.exactCenterX() + outer * sin;
            points[i + 3] = rect.exactCenterY() - outer * cos;
        }
        return points;
    }
}
