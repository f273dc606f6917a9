package com.sollavex.media.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.sollavex.media.music.player.visualizer.WaveData;

/**
 * A line along the wave: the waveform is sampled at `divisions` + 1 evenly spaced points across
 * the width, which are joined by straight segments. Draws from WaveData only. cycleColor: see
 * VisualizerRenderer.
 */
public class LineRenderer extends VisualizerRenderer {

    private final Paint paint;
    private final int divisions;

    public LineRenderer(Paint paint, int divisions, boolean cycleColor) {
        super(cycleColor);
        this.paint = paint;
        this.divisions = divisions;
    }

    @Override
    public void draw(Canvas canvas, WaveData data, Rect rect) {
        cycleColor(paint);
        canvas.drawLines(linePoints(data.data, divisions, rect), paint);
    }

    /**
     * The segments as drawLines wants them: x0, y0, x1, y1 for each of the divisions. Point j sits
     * at x = left + width * j / divisions and takes sample j * (n - 1) / divisions.
     */
    static float[] linePoints(byte[] wave, int divisions, Rect rect) {
        float[] points = new float[divisions * 4];
        for (int j = 0; j < divisions; j++) {
            points[j * 4] = rect.left + rect.width() * j / (float) divisions;
            points[j * 4 + 1] = waveY(wave, j * (wave.length - 1) / divisions, rect);
            points[j * 4 + 2] = rect.left + rect.width() * (j + 1) / (float) divisions;
            points[j * 4 + 3] = waveY(wave, (j + 1) * (wave.length - 1) / divisions, rect);
        }
        return points;
    }
}
