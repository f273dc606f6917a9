/*
 * Drives the tap-gesture screen from start to finish. The test plays a song, listens on
 * LocalBroadcastManager for the four external playback actions, switches detection on and picks
 * actions for two and three taps. It simulates knocks by feeding accelerometer readings to the
 * listener registered with the shadow SensorManager, which is the SensorDetectorService. Between
 * readings, taps() polls that service's peakJerk and tapCandidateTime fields and advances the main
 * looper so the service's timers run. The accelerometer, sensors and detector fields are shared by
 * the test and these helpers, and they are set in that order.
 */
package com.sollavex.media.music.player.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollavex.media.host.AppHost;
import com.sollavex.media.host.HostServices;
import com.sollavex.media.host.MediaLibraryProvider;
import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.model.DrawerItem;
import com.sollavex.media.music.player.ui.TimerTest;
import com.sollavex.media.music.player.ui.media.model.TrackQueue;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.ui.player.VideoPlayerService;
import com.sollavex.media.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GesturesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The accelerometer is added to the shadow manager before detection starts, so the service has
     * a sensor to register on, and feed() tags every reading with it.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private ShadowSensorManager sensors;
    /**
     * Taken from the manager's listener list rather than created, because taps() reads its fields
     * while the sensor thread works.
     */
    private SensorDetectorService detector;

    /**
     * With detection on, two taps send the action chosen for two (pause), three taps the one
     * for three (next), PlayerService acts on each and a toast names it; one tap sends nothing;
     * switching detection off stops the service.
     */
    @Test
    public void tapsSendTheActionChosenForTheirCount() throws Exception {
        // The provider is registered under the "media" authority before any library rows are added
        // or queried.
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        // Alpha comes before Beta, so "next" after Alpha lands on Beta, as the last playback check
        // expects. Each row gives kind, title, artist, album, length in ms and path.
        AppHost.fillLibrary(app, Arrays.asList("audio\tAlpha\tA\tX\t215000\t/sdcard/Music/a.mp3",
                "audio\tBeta\tB\tX\t187000\t/sdcard/Music/b.mp3"));
        HostServices services = new HostServices(app);
        PlayerService player = services.bind(PlayerService.class);
        services.bind(VideoPlayerService.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        services.deliverStarts();
        AppHost.settle();
        // Playing Alpha first gives pause something to stop and next something to skip from.
        TimerTest.tapRow(main.findViewById(R.id.viewpager), "Alpha");
        services.deliverStarts();
        final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
        // All four actions are registered, not just pause and next, so a wrong action sent by a
        // gesture ends up in the list and fails the equality checks.
        IntentFilter filter = new IntentFilter("play_action_external");
        filter.addAction("pause_action_external");
        filter.addAction("next_action_external");
        filter.addAction("previous_action_external");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, filter);
        // Through the shadow, the test can add a sensor and push readings to whatever listeners
        // register.
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);

        ((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, DrawerItem.SENSOR.ordinal(), 0);
        idle();
        // Opened with detection off, the screen starts the service disabled; it stops itself at
        // once, and Android makes a new one on the next start.
        shadowOf(app).clearStartedServices();
        // Turns detection on. Each spinner is then set by looking up its label's index in the
        // sensor_playback_items array, so reordering that array doesn't break the test.
        main.findViewById(R.id.sensor_switch).performClick();
        List<String> items = Arrays.asList(app.getResources().getStringArray(R.array.sensor_playback_items));
        ((Spinner) main.findViewById(R.id.sensor_2tap_setting)).setSelection(items.indexOf(app.getString(R.string.pause_label)));
        ((Spinner) main.findViewById(R.id.sensor_3tap_setting)).setSelection(items.indexOf(app.getString(R.string.next_label)));
        idle();
        services.deliverStarts();
        // Registration happens on another thread, so the test polls up to 100 times at 10 ms,
        // about one second. If no listener appears by then, get(0) throws.
        for (int i = 0; i < 100 && sensors.getListeners().isEmpty(); i++) {
            Thread.sleep(10);
        }
        detector = (SensorDetectorService) sensors.getListeners().get(0);
        // Precondition for the pause check below.
        assertTrue(player.isPlaying());

        taps(1); // the first readings (gravity) make a tap of their own
        taps(1);
        // A single tap is mapped to no action, so nothing has been broadcast yet.
        assertTrue(sent.isEmpty());
        taps(2);
        assertEquals(Arrays.asList("pause_action_external"), sent);
        // The broadcast reached PlayerService as well as the test's receiver.
        assertFalse(player.isPlaying());
        // The toast reads the detected label, a space, then the chosen action's label.
        assertEquals(app.getString(R.string.action_detected_label) + " " + app.getString(R.string.pause_label),
                ShadowToast.getTextOfLatestToast());
        taps(3);
        assertEquals(Arrays.asList("pause_action_external", "next_action_external"), sent);
        assertTrue(player.isPlaying());
        assertEquals("Beta", TrackQueue.getInstance(app).getCurrentTrack().getTitle());

        // The second click on the switch turns detection off.
        main.findViewById(R.id.sensor_switch).performClick();
        idle();
        services.deliverStarts();
        // The sensor thread unregisters the listener, then stops the service.
        for (int i = 0; i < 100 && !shadowOf(detector).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        // By now the listener is gone and the service has stopped itself, in that order.
        assertTrue(sensors.getListeners().isEmpty());
        assertTrue(shadowOf(detector).isStoppedBySelf());
    }

    /** A sensitivity set on the bar shows on it and its label when the screen opens again. */
    @Test
    public void savedSensitivityShowsWhenTheScreenOpensAgain() throws Exception {
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        HostServices services = new HostServices(app);
        services.bind(PlayerService.class);
        services.bind(VideoPlayerService.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        drawer.performItemClick(null, DrawerItem.SENSOR.ordinal(), 0);
        idle();
        main.findViewById(R.id.sensor_switch).performClick();
        SeekBar bar = (SeekBar) main.findViewById(R.id.sensor_sensitivity_seekbar);
        bar.setProgress(150);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        drawer.performItemClick(null, DrawerItem.TIMER.ordinal(), 0);
        idle();
        drawer.performItemClick(null, DrawerItem.SENSOR.ordinal(), 0);
        idle();
        assertEquals(150, ((SeekBar) main.findViewById(R.id.sensor_sensitivity_seekbar)).getProgress());
        assertEquals("0.5", ((TextView) main.findViewById(R.id.sensor_sensitivity_value)).getText().toString());
    }

    /** Knocks n times, 300 ms apart, then waits until the series is over. */
    private void taps(int n) throws InterruptedException {
        // Each knock is one reading of 20 on x followed by five resting readings (0, 0, 9.81),
        // which gives one spike and then a return to rest.
        for (int i = 0; i < n; i++) {
            feed(20);
            for (int q = 0; q < 5; q++) {
                feed(0);
            }
            // The reset timer marks the knock as a tap candidate, the tap loop then counts it.
            for (int w = 0; w < 200 && (detector.peakJerk != 0 || detector.tapCandidateTime != 0); w++) {
                Thread.sleep(10);
            }
            // Advancing looper time by 300 ms puts that gap between knocks on the main-thread
            // timers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // After the last knock, 1000 ms of looper time lets the series close. The real sleep gives
        // the sensor thread time, and the last idle runs whatever is then queued on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Thread.sleep(250);
        idle();
    }

    /**
     * Readings are stamped with System.nanoTime, so their timestamps increase from call to call.
     */
    private void feed(float x) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {x, 0, 9.81f}).setTimestamp(System.nanoTime()).build());
    }

    /**
     * Runs every task due now on the paused main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
