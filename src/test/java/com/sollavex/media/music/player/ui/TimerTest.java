/*
 * Tests the sleep timer screen through MainActivity and the bound player services. setUp loads one
 * song, binds both player services, builds the activity and keeps the shadow AlarmManager. Each
 * test opens the timer from the drawer and works its controls. It then checks the scheduled alarm,
 * the button and status texts, and TimerPreferences. Sending an alarm's PendingIntent plays the
 * part of the set time arriving. tapRow and find are static so GesturesTest can also start a song
 * by its title.
 */
package com.sollavex.media.music.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sollavex.media.host.AppHost;
import com.sollavex.media.host.HostServices;
import com.sollavex.media.host.MediaLibraryProvider;
import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.model.DrawerItem;
import com.sollavex.media.music.player.timer.TimerPreferences;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.ui.player.VideoPlayerService;
import com.sollavex.media.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a common phone: the minutes list shows several rows
public class TimerTest {
    /**
     * MINUTE converts minutes to ms. SLACK allows 5 s between reading the clock here and the
     * screen computing its due time.
     */
    private static final long MINUTE = 60_000, SLACK = 5_000;
    private Application app;
    private HostServices services;
    private PlayerService player;
    private MainActivity main;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        AppHost.fillLibrary(app, Arrays.asList("audio\tAlpha\tA\tX\t215000\t/sdcard/Music/a.mp3"));
        services = new HostServices(app);
        player = services.bind(PlayerService.class);
        services.bind(VideoPlayerService.class);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        services.deliverStarts();
        AppHost.settle();
        // Set last; every test reads scheduled alarms from it.
        alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    }

    /** A duration set on the timer screen pauses the playing song when the alarm fires. */
    @Test
    public void durationTimerPausesPlaybackWhenItFires() throws Exception {
        // Starts Alpha so there is playback for the timer to pause.
        tapRow(main.findViewById(R.id.viewpager), "Alpha");
        services.deliverStarts();
        assertTrue(player.isPlaying());

        drawer(DrawerItem.TIMER);
        String[] minutes = app.getResources().getStringArray(R.array.timer_duration_arr);
        // Picks the second entry of the duration array by the row text, which is the entry, a
        // space and the minutes label.
        tapRow(main.findViewById(R.id.duration_listview), minutes[1] + " " + app.getString(R.string.minutes_label));
        // Read just before Set, so the expected due time should be within SLACK of the real one.
        long now = System.currentTimeMillis();
        main.findViewById(R.id.set_cancel_btn).performClick();
        idle();
        assertEquals(app.getString(R.string.timer_is_set_msg), ShadowToast.getTextOfLatestToast());
        assertShows(R.string.cancel_label, R.string.timer_active_msg);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The expected time is the entry times MINUTE; for an entry of 15 it is now + 900000 ms,
        // give or take 5000.
        assertEquals(now + Integer.parseInt(minutes[1]) * MINUTE, alarm.triggerAtTime, SLACK);

        // Sending the alarm's PendingIntent delivers what the alarm would, without waiting for the
        // time.
        alarm.operation.send();
        idle();
        assertFalse(player.isPlaying());
        // Once fired, the screen is back to Set, inactive, and the stored state agrees.
        assertShows(R.string.set_lable, R.string.timer_not_active_msg);
        assertFalse(TimerPreferences.isActive(app));
    }

    /** A clock time already passed today falls on that time tomorrow. */
    @Test
    public void clockTimeBeforeNowFallsOnTomorrow() {
        drawer(DrawerItem.TIMER);
        main.findViewById(R.id.clock_rd).performClick();
        // Two hours ago, or midnight before 02:00: a time already passed today.
        Calendar today = Calendar.getInstance();
        // At 14:30 this gives 12:30; at 01:10 it gives 00:00. Either way the time is earlier
        // today.
        int hour = Math.max(0, today.get(Calendar.HOUR_OF_DAY) - 2), minute = hour > 0 ? today.get(Calendar.MINUTE) : 0;
        TimePicker picker = (TimePicker) main.findViewById(R.id.timer_picker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        long now = System.currentTimeMillis();
        main.findViewById(R.id.set_cancel_btn).performClick();

        long due = alarms.getNextScheduledAlarm().triggerAtTime;
        // Tomorrow at the picked time lies about 22 h ahead in the afternoon case and 22 h 50 min
        // ahead in the midnight case, so a window of 20 to 25 h rules out both today and the day
        // after. The failure message gives the minutes found.
        assertTrue("due in " + (due - now) / MINUTE + " min", due - now > 20 * 60 * MINUTE && due - now <= 25 * 60 * MINUTE);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(due);
        // Besides the day, hour and minute must match the picker exactly.
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        assertShows(R.string.cancel_label, R.string.timer_active_msg);
    }

    /**
     * Cancel leaves no alarm and an inactive timer; the screen opened again shows the minutes
     * set; Set with no mode ticked only warns.
     */
    @Test
    public void cancelLeavesNoAlarmAndNoModeOnlyWarns() {
        drawer(DrawerItem.TIMER);
        // Set with the screen's starting choices schedules exactly one alarm, and a second click
        // on the same button cancels it.
        main.findViewById(R.id.set_cancel_btn).performClick();
        assertEquals(1, alarms.getScheduledAlarms().size());
        main.findViewById(R.id.set_cancel_btn).performClick();
        assertEquals(app.getString(R.string.timer_is_canceled_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(TimerPreferences.isActive(app));
        // After a cancel the stored duration is zero or below.
        assertTrue(TimerPreferences.getTimerMillis(app) <= 0);

        // Visiting another screen and coming back rebuilds the timer screen from saved state.
        drawer(DrawerItem.SETTINGS);
        drawer(DrawerItem.TIMER);
        assertShows(R.string.set_lable, R.string.timer_not_active_msg);
        // The minutes last set show their check mark as soon as the screen opens.
        assertTrue(((CheckedTextView) ((ListView) main.findViewById(R.id.duration_listview)).getChildAt(0)).isChecked());

        // Clicking the duration choice again leaves no mode ticked, so Set is expected to warn
        // without scheduling.
        main.findViewById(R.id.duration_rd).performClick();
        main.findViewById(R.id.set_cancel_btn).performClick();
        assertEquals(app.getString(R.string.timer_select_setting_mode_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertShows(R.string.set_lable, R.string.timer_not_active_msg);
    }

    /**
     * Chooses a drawer row by the enum's ordinal, then runs the main looper so the new screen is
     * in place.
     */
    private void drawer(DrawerItem item) {
        ((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, item.ordinal(), 0);
        idle();
    }

    /**
     * Checks the button text and the status line together, as they change together.
     */
    private void assertShows(int button, int status) {
        assertEquals(app.getString(button), ((TextView) main.findViewById(R.id.set_cancel_btn)).getText().toString());
        assertEquals(app.getString(status), ((TextView) main.findViewById(R.id.timer_active_mode_tv)).getText().toString());
    }

    /** Taps the list row that shows the text, as a finger would. */
    public static void tapRow(View root, String text) {
        // Throws NullPointerException if no view shows the text.
        View row = find(root, text);
        // Climbs to the child that the ListView holds directly, because getPositionForView and
        // performItemClick need that row and not an inner text view.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /**
     * Searches depth first in child order, so the first match in layout order wins. The text must
     * match exactly, and null comes back when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
