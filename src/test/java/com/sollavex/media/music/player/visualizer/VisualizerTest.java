/*
 * Checks that the visualizer page draws the chart chosen in its spinner from what the audio
 * Visualizer captures. The test puts one song in the provider and queue, starts PlayerService at
 * it, opens the player and switches to the visualizer page. It then reaches the view's private
 * visualizer field by reflection and gives Robolectric's ShadowVisualizer fixed wave and FFT data.
 * The view is drawn into bitmaps for two chart modes, single pixels are checked, and the chosen
 * mode is read back from shared preferences. Native graphics mode makes the drawing produce real
 * pixels.
 */
package com.sollavex.media.music.player.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.audiofx.Visualizer;
import android.provider.MediaStore;
import android.widget.Spinner;

import com.sollavex.media.host.AppHost;
import com.sollavex.media.host.HostServices;
import com.sollavex.media.host.MediaLibraryProvider;
import com.sollavex.media.music.player.ui.media.model.TrackQueue;
import com.sollavex.media.music.player.ui.player.MusicPlayerActivity;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The music player's visualizer page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerTest {

    /** The view drawn as the screen would draw it. */
    private static Bitmap draw(VisualizerView view) {
        // Sized from the view's laid-out width and height; an ARGB_8888 bitmap starts fully
        // transparent, so any pixel the view did not paint reads 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void chosenChartDrawsFromItsData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        AppHost.fillLibrary(app, Arrays.asList("audio\tMorning Tide\tThe Lanterns\tHarbor Lights\t215000\t/sdcard/Music/a.mp3"));
        HostServices services = new HostServices(app);
        services.bind(PlayerService.class);
        // The cursor is closed once the queue has loaded from it.
        try (Cursor songs = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            TrackQueue.getInstance(app).load(songs);
        }
        // The service is started at queue position 0, and deliverStarts runs before the player
        // screen is built.
        app.startService(new Intent(app, PlayerService.class).putExtra("start_play_position", 0));
        services.deliverStarts();
        // The player is built with no intent, after the service has been started.
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        AppHost.settle();
        // The third tab of the pager: the visualizer page.
        player.findViewById(R.id.player_pager_indicator).findViewWithTag(2).performClick();
        AppHost.settle();
        VisualizerView view = (VisualizerView) player.findViewById(R.id.visualizerView);
        Spinner charts = (Spinner) player.findViewById(R.id.visualizer_chart_mode);
        // The pixel positions checked below are fractions of these two sizes.
        int w = view.getWidth();
        int h = view.getHeight();

        // What the Visualizer on the playing session captures: a wave held at 192 (a quarter of the
        // height above the middle), and a spectrum loud only in the lowest bins (the first of the
        // 16 columns).
        Field linked = VisualizerView.class.getDeclaredField("visualizer");
        linked.setAccessible(true);
        // Shadow.extract gives the Robolectric shadow of the Visualizer the view holds, so the
        // test data reaches that same instance.
        ShadowVisualizer visualizer = Shadow.extract(linked.get(view));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] wave) {
                Arrays.fill(wave, (byte) 192);
                return Visualizer.SUCCESS;
            }

            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, 2, 60, (byte) 90);
                return Visualizer.SUCCESS;
            }
        });
        // Pushes one capture to the view, after the source has been set.
        visualizer.triggerDataCapture();

        // Chart mode 1 is the column chart: w / 32 is the middle of the first of 16 columns, each
        // w / 16 wide, so the bottom there is painted while the bottom at mid-width and the point
        // at a quarter height stay transparent.
        charts.setSelection(1);
        Bitmap columns = draw(view);
        assertNotEquals(0, Color.alpha(columns.getPixel(w / 32, h - 2)));
        assertEquals(0, columns.getPixel(w / 2, h - 2));
        assertEquals(0, columns.getPixel(w / 2, h / 4));

        // Mode 3 is the line chart: at mid-width the wave's level at a quarter height is painted
        // and the bottom is not; choosing it also saves Line under visualizer_chart_mode.
        charts.setSelection(3);
        Bitmap line = draw(view);
        assertNotEquals(0, line.getPixel(w / 2, h / 4));
        assertEquals(0, line.getPixel(w / 2, h - 2));
        assertEquals("Line", app.getSharedPreferences("visualizer_chart_mode", Context.MODE_PRIVATE)
                .getString("visualizer_chart_mode", null));
    }
}
