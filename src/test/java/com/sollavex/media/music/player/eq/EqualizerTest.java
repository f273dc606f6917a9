/*
 * Checks that equalizer settings reach the Equalizer on the playing song's audio session. They can
 * come from the drawer's Equalizer screen or from EQUALIZER_ACTION broadcasts sent straight to
 * PlayerService. playSong loads two songs into TrackQueue and starts playing the first, so
 * equalizer() finds a live Equalizer. Tests then read band levels back from it, from the screen's
 * sliders and from the service's preferences. A slider's progress runs from 0 to 3000 for levels
 * -1500 to 1500, so progress is level plus 1500; for example, level 750 shows as 2250.
 */
package com.sollavex.media.music.player.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.sollavex.media.host.AppHost;
import com.sollavex.media.host.HostServices;
import com.sollavex.media.host.MediaLibraryProvider;
import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.model.DrawerItem;
import com.sollavex.media.music.player.ui.media.model.TrackQueue;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.ui.player.VideoPlayerService;
import com.sollavex.media.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The equalizer screen, PlayerService's equalizer and the Equalizer on the playing session. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
    private Application app;
    private HostServices services;
    private PlayerService service;
    private MainActivity main;

    /** Two songs in the library, the first playing. */
    @Before
    public void playSong() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        AppHost.fillLibrary(app, Arrays.asList("audio\tMorning Tide\tThe Lanterns\tHarbor Lights\t215000\t/sdcard/Music/a.mp3",
                "audio\tPaper Boats\tThe Lanterns\tHarbor Lights\t187000\t/sdcard/Music/b.mp3"));
        services = new HostServices(app);
        service = services.bind(PlayerService.class);
        services.bind(VideoPlayerService.class);
        // Both library songs go into the queue in provider order. The try block closes the cursor
        // after loading.
        try (Cursor songs = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            TrackQueue.getInstance(app).load(songs);
        }
        // Position 0 starts the first song, giving the service an audio session for its Equalizer.
        app.startService(new Intent(app, PlayerService.class).putExtra("start_play_position", 0));
        services.deliverStarts();
        AppHost.settle();
    }

    /** The Equalizer PlayerService keeps on the playing song's audio session. */
    private Equalizer equalizer() {
        // The Equalizer is a private field of the service, so it is read by reflection. Because it
        // is read fresh on each call, the checks see a replacement Equalizer once the next song
        // starts.
        return ReflectionHelpers.getField(service, "equalizer");
    }

    private void assertLevels(short[] levels) {
        // The band index is a short because getBandLevel takes one.
        for (short b = 0; b < levels.length; b++) {
            assertEquals("band " + b, levels[b], equalizer().getBandLevel(b));
        }
    }

    /** The drawer's Equalizer entry on the main screen. */
    private void openEqualizer() throws Exception {
        // The activity is built only once per test, so a second call reopens the screen on the
        // same MainActivity.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            services.deliverStarts();
        }
        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        // Going through My music first clears the shown fragment. Choosing Equalizer then builds
        // its screen afresh, which is how the second openEqualizer in
        // sliderMovedReachesBandAndIsRestored checks the restored state.
        drawer.performItemClick(null, DrawerItem.MY_MUSIC.ordinal(), 0);
        AppHost.settle();
        drawer.performItemClick(null, DrawerItem.EQUALIZER.ordinal(), 0);
        AppHost.settle();
    }

    private SeekBar slider(int band) {
        return ((EQBandsLayout) main.findViewById(R.id.bandsLayout)).getSlider(band);
    }

    private void touch(SeekBar bar, int action, float y) {
        // Down time and event time are 0, and x is the slider's middle, so only y decides the
        // progress.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, y, 0));
    }

    @Test
    public void presetReachesPlayingSession() throws Exception {
        openEqualizer();
        ((Spinner) main.findViewById(R.id.eq_mode)).setSelection(4);
        AppHost.settle();
        assertTrue(equalizer().getEnabled());
        assertLevels(PlayerService.presetFourLevels);
        assertEquals(PlayerService.presetFourLevels[2] + 1500, slider(2).getProgress());

        // The next song brings a new session, which gets the preset too.
        Equalizer first = equalizer();
        main.findViewById(R.id.mini_next_btn).performClick();
        AppHost.settle();
        // A new song brings a new Equalizer instance, and the service applies the current preset
        // to it as well.
        assertNotSame(first, equalizer());
        assertTrue(equalizer().getEnabled());
        assertLevels(PlayerService.presetFourLevels);
    }

    @Test
    public void sliderMovedReachesBandAndIsRestored() throws Exception {
        openEqualizer();
        ((Spinner) main.findViewById(R.id.eq_mode)).setSelection(1);
        AppHost.settle();
        SeekBar bar = slider(2);
        // The touch starts at the middle, then moves to a quarter of the height, which the slider
        // reads as progress 2250.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() / 2f);
        // A quarter down from the top: progress 3000 - 750, level +750.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getHeight() / 4f);
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() / 4f);
        AppHost.settle();
        short[] custom = PlayerService.presetOneLevels.clone();
        custom[2] = 750;
        assertTrue(equalizer().getEnabled());
        assertLevels(custom);
        // Moving a slider switches the mode to 6, the custom mode. Only the moved band leaves
        // preset one's levels.
        assertEquals(6, service.getEqualizerMode());
        // Custom levels are saved per band under keys EQ_BAND_0 and up.
        assertEquals(750, app.getSharedPreferences("player_service_pref_file", Context.MODE_PRIVATE).getInt("EQ_BAND_2", 0));

        openEqualizer();
        assertEquals(6, ((Spinner) main.findViewById(R.id.eq_mode)).getSelectedItemPosition());
        assertEquals(2250, slider(2).getProgress());
        assertEquals(custom[0] + 1500, slider(0).getProgress());
        assertLevels(custom);

        // Touches past either end stop at the range's ends.
        touch(slider(1), MotionEvent.ACTION_MOVE, -10f);
        touch(slider(3), MotionEvent.ACTION_MOVE, slider(3).getHeight() + 10f);
        AppHost.settle();
        assertEquals(1500, equalizer().getBandLevel((short) 1));
        assertEquals(-1500, equalizer().getBandLevel((short) 3));
    }

    /** EqualizerFragment's EQUALIZER_ACTION messages, with the extras it puts (numbers as shorts). */
    @Test
    public void modeAndBandMessages() {
        send(new Intent("EQUALIZER_ACTION").putExtra("EQUALIZER_STATUS", true).putExtra("EQUALIZER_MODE", (short) 3));
        assertEquals(3, service.getEqualizerMode());
        assertTrue(equalizer().getEnabled());
        assertLevels(PlayerService.presetThreeLevels);

        // A band message has no status: the equalizer stays on.
        send(new Intent("EQUALIZER_ACTION").putExtra("EQUALIZER_MODE", (short) 6)
                .putExtra("EQUALIZER_BAND", (short) 1).putExtra("EQUALIZER_BAND_LEVEL", (short) -700));
        assertEquals(6, service.getEqualizerMode());
        assertTrue(equalizer().getEnabled());
        assertEquals(-700, equalizer().getBandLevel((short) 1));
        assertEquals(-700, service.getBandLevels()[1]);
        assertEquals(PlayerService.presetThreeLevels[0], equalizer().getBandLevel((short) 0));

        // Status false turns the equalizer off and resets the bands to offBandLevels.
        send(new Intent("EQUALIZER_ACTION").putExtra("EQUALIZER_STATUS", false).putExtra("EQUALIZER_MODE", (short) 0));
        assertFalse(equalizer().getEnabled());
        assertLevels(PlayerService.offBandLevels);

        // Custom mode takes the levels saved by the screen, which a starting service reads.
        app.getSharedPreferences("player_service_pref_file", Context.MODE_PRIVATE).edit().putInt("EQ_BAND_4", 1200).commit();
        // Creating and destroying another PlayerService instance makes it read the saved custom
        // levels, including the 1200 stored above for band 4. Switching the bound service to mode
        // 6 then shows 1200 on band 4.
        Robolectric.buildService(PlayerService.class).create().destroy();
        send(new Intent("EQUALIZER_ACTION").putExtra("EQUALIZER_STATUS", true).putExtra("EQUALIZER_MODE", (short) 6));
        assertTrue(equalizer().getEnabled());
        assertEquals(1200, equalizer().getBandLevel((short) 4));
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        // The local broadcast is delivered on the main looper, so idling it runs the service's
        // receiver before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
