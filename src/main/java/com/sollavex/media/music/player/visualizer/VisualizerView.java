/*
 * Draws audio captured from a player's session through a set of pluggable renderers onto an
 * off-screen bitmap that persists between frames. linkPlayer replaces any earlier Visualizer with
 * one on the player's session, whose listener pushes bytes in through setWaveData and setFftData,
 * each scheduling a redraw. onDraw passes the latest arrays to every renderer, darkens the cache
 * slightly and copies it to the screen, so earlier frames linger as fading trails.
 */
package com.sollavex.media.music.player.visualizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.sollavex.media.music.player.ui.player.PlaybackControl;
import com.sollavex.media.music.player.visualizer.renderer.VisualizerRenderer;

import java.util.HashSet;
import java.util.Set;

public class VisualizerView extends View {

    /**
     * Latest capture arrays; null until the first callback and not cleared by releaseVisualizer,
     * so later redraws reuse the last frame.
     */
    private byte[] waveData;
    private byte[] fftData;

    private Visualizer visualizer;
    /**
     * A HashSet, so the drawing order among renderers is not defined and adding the same renderer
     * twice stores it once.
     */
    private Set renderers;

    private Rect bounds = new Rect();

    private Paint clearPaint = new Paint();
    private Paint trailPaint = new Paint();

    /**
     * Renderers draw into this image instead of the view canvas, so each frame builds on the
     * previous one for the trail effect.
     */
    Bitmap cacheBitmap;
    Canvas cacheCanvas;

    /**
     * When true, the next onDraw lays clearPaint over the cache once and resets the flag.
     */
    boolean clearRequested = false;

    /**
     * Creates a new audio visualization view.
     */
    public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init();
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerView(Context context) {
        this(context, null, 0);
    }

    /**
     * Initialize paint instances.
     */
    private void init() {
        waveData = null;
        fftData = null;
        clearPaint.setColor(Color.argb(122, 255, 255, 255));
        // MULTIPLY with white at alpha 238 scales each cached pixel by about 238/255, roughly 0.93
        // per frame; after ten frames a stroke keeps about half its strength. clearPaint uses the
        // default mode and lays a roughly half-opaque white wash instead.
        trailPaint.setColor(Color.argb(238, 255, 255, 255));
        trailPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        renderers = new HashSet();
    }

    public void linkPlayer(PlaybackControl playbackControl) {
        if (playbackControl == null) {
            throw new NullPointerException("Cannot link to null MediaPlayer");
        }

        try {
            releaseVisualizer();

            // Blocks the calling thread for 100 ms between releasing the old capture and creating
            // the new one; from updateView that is the main thread.
            Thread.sleep(100);

            visualizer = new Visualizer(playbackControl.getAudioSessionId());
            // getCaptureSizeRange returns the minimum and maximum; index 1 picks the largest
            // capture size.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

            VisualizerCaptureListener listener = new VisualizerCaptureListener(this);
            boolean enableWaveForm = true;
            boolean enableFft = true;
            visualizer.setDataCaptureListener(listener,
                    Visualizer.getMaxCaptureRate() / 2, enableWaveForm, enableFft);

            visualizer.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
     }

    public void addRenderer(VisualizerRenderer renderer) {
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    public void clearRenderers() {
        renderers.clear();
    }

    /**
     * Exceptions from disabling or releasing are printed rather than thrown, so onPause and
     * linkPlayer carry on.
     */
    public void releaseVisualizer() {
        try {
            if (visualizer != null) {
                visualizer.setEnabled(false);
                visualizer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setWaveData(byte[] waveData) {
        this.waveData = waveData;
        invalidate();
    }

    public void setFftData(byte[] fftData) {
        this.fftData = fftData;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        bounds.set(0, 0, getWidth(), getHeight());

        // Created only while null, sized to the canvas of that draw; later size changes do not
        // recreate it.
        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(canvas.getWidth(),
                    canvas.getHeight(), Bitmap.Config.ARGB_8888);
        }

        if (cacheCanvas == null) {
            cacheCanvas = new Canvas(cacheBitmap);
        }

        // Render all audio renderers
        if (waveData != null) {
            // Wave data is drawn before FFT data, so with both present every renderer gets two
            // draw calls per frame, each with a new wrapper.
            WaveData waveData = new WaveData(this.waveData);
            for (Object obj : renderers) {
                VisualizerRenderer r = (VisualizerRenderer) obj;
                r.draw(cacheCanvas, waveData, bounds);
            }
        }

        if (fftData != null) {
            FftData fftData = new FftData(this.fftData);
            for (Object obj : renderers) {
                VisualizerRenderer r = (VisualizerRenderer) obj;
                r.draw(cacheCanvas, fftData, bounds);
            }
        }

        // Fade the caches to create trailing effect
        // First draw semi-transparent white rect onto the cache canvas
        // using PorterDuff.Mode.MULTIPLY, so that the view will get darker
        // little by little.
        cacheCanvas.drawPaint(trailPaint);
        if (clearRequested) {
            clearRequested = false;
            // Clear the previous drawing
            cacheCanvas.drawPaint(clearPaint);
        }

        // Finally draw the cache bitmap onto view canvas
        canvas.drawBitmap(cacheBitmap, new Matrix(), null);
    }
}
