package com.sollavex.media.music.player.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.sollavex.media.music.player.visualizer.FftData;

/**
 * Columns of the spectrum: the FFT bins are split into `divisions` groups of equal width, and each
 * group rises from the bottom as one column, as high as its loudest bin in dB. The column width is
 * the paint's stroke width. Draws from FftData only. cycleColor: see VisualizerRenderer.
 */
public class ColumnRenderer extends VisualizerRenderer {

    private final int divisions;
    private final Paint paint;

    public ColumnRenderer(int divisions, Paint paint, boolean cycleColor) {
        super(cycleColor);
        this.divisions = divisions;
        this.paint = paint;
    }

    @Override
    public void draw(Canvas canvas, FftData data, Rect rect) {
        cycleColor(paint);
        float step = rect.width() / (float) divisions;
        for (int i = 0; i < divisions; i++) {
            float x = rect.left + step * (i + 0.5f);
            canvas.drawLine(x, rect.bottom, x, rect.bottom - columnHeight(data.data, i, divisions, rect.height()), paint);
        }
    }

    /**
     * Height of column i of divisions: bins 1 to n/2-1 are split in equal groups, and the loudest
     * bin of group i gives its share of height. For example, a group whose loudest bin is 45.2 dB
     * fills the full height, and a silent group gives 0.
     */
    static float columnHeight(byte[] fft, int column, int divisions, int height) {
        int bins = fft.length / 2 - 1;
        int from = 1 + column * bins / divisions;
        int to = 1 + (column + 1) * bins / divisions;
        float loudest = 0f;
        for (int k = from; k < to; k++) {
            loudest = Math.max(loudest, magnitude(fft, k));
        }
        return height * decibels(loudest) / MAX_DECIBELS;
    }
}
