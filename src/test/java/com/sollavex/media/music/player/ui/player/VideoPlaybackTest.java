/*
 * Covers video playback through VideoPlayerService and its screen under Robolectric. setUp puts
 * three videos into the media provider and binds both services. play opens a new main screen, taps
 * the title's row in the Videos tab and builds VideoPlayerActivity from the intent that tap
 * started, keeping its controller in screen. startAt skips the UI, loads VideoQueue straight from
 * the provider and calls onStartCommand, so the queue tests drive the service alone. Assertions
 * read the VideoQueue singleton, the service, AudioManager, the views and the foreground
 * notification.
 */
package com.sollavex.media.music.player.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollavex.media.host.AppHost;
import com.sollavex.media.host.HostServices;
import com.sollavex.media.host.MediaLibraryProvider;
import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.model.RepeatMode;
import com.sollavex.media.music.player.ui.media.VideoListFragment;
import com.sollavex.media.music.player.ui.media.model.VideoItem;
import com.sollavex.media.music.player.ui.media.model.VideoQueue;
import com.sollavex.media.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Video playback: from a tap in the Videos tab over the library stand-in's
 * videos, and the queue rules the service plays by.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {
    private Application app;
    private HostServices services;
    /**
     * The video service instance; the music service is bound as well but not kept.
     */
    private VideoPlayerService service;
    /**
     * Set by play; the landscape test uses it to apply configuration changes.
     */
    private ActivityController<VideoPlayerActivity> screen;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        // Rows are tab-separated; the fifth field is the duration in ms, as Bridge at Night's
        // 45000 shown as 00:45 bears out.
        AppHost.fillLibrary(app, Arrays.asList(
                "video\tAlpine Lake\tRiver Films\tShorts\t30000\t/sdcard/Movies/Alpine Lake.mp4",
                "video\tBridge at Night\tRiver Films\tShorts\t45000\t/sdcard/Movies/Bridge at Night.mp4",
                "video\tCity at Dusk\tRiver Films\tShorts\t61000\t/sdcard/Movies/City at Dusk.mp4"));
        services = new HostServices(app);
        services.bind(PlayerService.class);
        service = services.bind(VideoPlayerService.class);
    }

    /** Taps the row of the title in the Videos tab and opens the screen the tap starts. */
    private VideoPlayerActivity play(String title) throws InterruptedException {
        // Each call builds its own main screen, and the tap below runs on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        ListView list = null;
        // The last VideoListFragment among the fragment manager's fragments supplies the list.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoListFragment) {
                list = ((VideoListFragment) f).getListView();
            }
        }
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are drawn by the adapter with no recycled view, so rows that are not on screen
            // can be matched too.
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.title) != null && title.equals(text(row, R.id.title))) {
                // The loop goes on after a match; with three distinct titles only one row is
                // clicked.
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
            }
        }
        // Start requests made by the click reach the bound services before the player's intent is
        // read.
        services.deliverStarts();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The player is built from the tap's intent, and its controller is kept in screen.
        screen = Robolectric.buildActivity(VideoPlayerActivity.class, next).setup();
        AppHost.settle();
        return screen.get();
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view covers the whole window's view hierarchy.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Loads the library's videos into the queue and starts the service at the position. */
    private void startAt(int position) {
        // Sorted by title, so queue positions are 0 Alpine Lake, 1 Bridge at Night and 2 City at
        // Dusk.
        Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "title");
        VideoQueue.getInstance(app).load(cursor);
        cursor.close();
        // onStartCommand is called directly with flags 0 and start id 1, bypassing startService,
        // with the queue index in start_play_position.
        service.onStartCommand(new Intent(app, VideoPlayerService.class).putExtra("start_play_position", position), 0, 1);
        idle(0);
    }

    private String current() {
        VideoItem video = VideoQueue.getInstance(app).getCurrentVideo();
        // null once the queue has no current video, which the shuffle and end-of-video tests
        // check.
        return video == null ? null : video.getTitle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void tapInVideosTabPlaysTheVideo() throws InterruptedException {
        VideoPlayerActivity activity = play("Bridge at Night");
        assertEquals("Bridge at Night", current());
        assertTrue(service.isPlaying());
        assertEquals("Bridge at Night", text(activity, R.id.player_title_tv));
        // 45000 ms is formatted as 00:45.
        assertEquals("00:45", text(activity, R.id.seekbar_duration_time));
        long before = service.getCurrentPosition();
        String shown = text(activity, R.id.seekbar_duration_current_time);
        idle(3000);
        // Exact equality: the position moves with the looper clock, so a 3000 ms idle advances it
        // by exactly 3000.
        assertEquals(before + 3000, service.getCurrentPosition());
        assertNotEquals(shown, text(activity, R.id.seekbar_duration_current_time));
        Notification n = shadowOf(service).getLastForegroundNotification();
        // The foreground notification's views are inflated to read the title.
        assertEquals("Bridge at Night", text(n.contentView.apply(app, null), R.id.notification_title));
    }

    @Test
    public void controlsActOnPlaybackAndShowTheirState() throws InterruptedException {
        VideoPlayerActivity activity = play("Alpine Lake");
        click(activity, R.id.pause_btn);
        assertFalse(service.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_btn).getVisibility());
        // Only one of play and pause is visible at a time.
        assertEquals(View.GONE, activity.findViewById(R.id.pause_btn).getVisibility());
        click(activity, R.id.play_btn);
        assertTrue(service.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.play_btn).getVisibility());
        click(activity, R.id.next_btn);
        assertEquals("Bridge at Night", text(activity, R.id.player_title_tv));
        click(activity, R.id.previous_btn);
        assertEquals("Alpine Lake", text(activity, R.id.player_title_tv));

        SeekBar seek = (SeekBar) activity.findViewById(R.id.seekbar_duration);
        SeekBar.OnSeekBarChangeListener seeker = shadowOf(seek).getOnSeekBarChangeListener();
        seeker.onStartTrackingTouch(seek);
        seek.setProgress(20000);
        seeker.onStopTrackingTouch(seek);
        idle(0);
        // Checked exactly, since idle(0) moves no playback time.
        assertEquals(20000, service.getCurrentPosition());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SeekBar volume = (SeekBar) activity.findViewById(R.id.volume_bar);
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 60, true);
        // 60 percent is scaled to the music stream's range with integer division; for a maximum of
        // 15 it would be 15 * 60 / 100 = 9.
        assertEquals(max * 60 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // With the stream at its maximum, a volume-up key in the activity is expected to bring the
        // bar to 100 once its update has run.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle(100);
        assertEquals(100, volume.getProgress());

        ImageView shuffle = (ImageView) activity.findViewById(R.id.shuffle_btn);
        click(activity, R.id.shuffle_btn);
        assertTrue(service.isShuffleEnabled());
        // PorterDuffColorFilter compares by colour and mode, so the filter built by tint can be
        // checked with equals.
        assertEquals(tint(activity, R.color.shuffle_ic_on_color), shuffle.getColorFilter());
        ImageView repeat = (ImageView) activity.findViewById(R.id.repeat_btn);
        click(activity, R.id.repeat_btn);
        assertEquals(RepeatMode.REPEAT_CURRENT, service.getRepeatMode());
        // The first repeat click shows the single-repeat icon, checked by the resource the
        // drawable was created from.
        assertEquals(R.mipmap.player_rep_1_ic, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        assertEquals(tint(activity, R.color.repeat_one_color), repeat.getColorFilter());
    }

    private static PorterDuffColorFilter tint(Activity activity, int color) {
        // The filter the buttons are expected to carry: the resource colour applied with SRC_ATOP.
        return new PorterDuffColorFilter(activity.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    @Test
    public void landscapeHidesBarsAndPortraitRestoresThem() throws InterruptedException {
        VideoPlayerActivity activity = play("Alpine Lake");
        // The header is fetched before the change; it stays valid because the activity is not
        // recreated.
        View header = activity.findViewById(R.id.video_player_header_ui);
        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric keeps the same instance only when the activity handles the configuration
        // change itself, which assertSame checks.
        screen.configurationChange();
        idle(1000);
        assertSame(activity, screen.get());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, header.getVisibility());
        // FLAG_FULLSCREEN is set on the window in landscape and cleared again in portrait.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange();
        idle(1000);
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void notificationButtonsReachTheServiceAndTapOpensThePlayer() throws Exception {
        play("Alpine Lake");
        Notification n = shadowOf(service).getLastForegroundNotification();
        n.contentView.apply(app, null).findViewById(R.id.notification_play_btn).performClick();
        idle(0);
        assertFalse(service.isPlaying());
        // Pausing posts a new notification, so it is read again before its play button is pressed
        // a second time.
        n = shadowOf(service).getLastForegroundNotification();
        n.contentView.apply(app, null).findViewById(R.id.notification_play_btn).performClick();
        idle(0);
        assertTrue(service.isPlaying());
        n.contentView.apply(app, null).findViewById(R.id.notification_next_btn).performClick();
        idle(0);
        assertEquals("Bridge at Night", current());
        // The content intent's saved intent names the video player screen.
        assertEquals(VideoPlayerActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The delete intent takes the service out of the foreground but leaves playback running.
        n.deleteIntent.send();
        idle(0);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(service.isPlaying());
    }

    @Test
    public void nextPreviousAndRepeatFollowTheQueue() {
        // The queue starts at Alpine Lake.
        startAt(0);
        service.playNext();
        assertEquals("Bridge at Night", current());
        service.playPrevious();
        assertEquals("Alpine Lake", current());
        // cycleRepeatMode returns the new mode, in the order DONT_REPEAT, REPEAT_CURRENT,
        // REPEAT_ALL and back to DONT_REPEAT.
        assertEquals(RepeatMode.REPEAT_CURRENT, service.cycleRepeatMode());
        // Under repeat current, next stays on Alpine Lake, and 30500 ms, just past its 30000 ms
        // length, restarts it near 0.
        service.playNext();
        assertEquals("Alpine Lake", current());
        idle(30500);
        assertEquals("Alpine Lake", current());
        assertTrue(service.getCurrentPosition() < 1000);
        assertEquals(RepeatMode.REPEAT_ALL, service.cycleRepeatMode());
        // Restarting at City at Dusk under repeat all, next wraps to the first video; the repeat
        // mode is held by the service, so it outlasts the queue reload.
        startAt(2);
        service.playNext();
        assertEquals("Alpine Lake", current());
        assertEquals(RepeatMode.DONT_REPEAT, service.cycleRepeatMode());
        // With no repeat, the end of Alpine Lake moves on to Bridge at Night.
        idle(30500);
        assertEquals("Bridge at Night", current());
    }

    @Test
    public void shufflePlaysEachVideoOnceThenStops() {
        // Shuffle is on before the start; starting at City at Dusk, the three plays still cover
        // all three titles.
        service.setShuffleEnabled(true);
        startAt(2);
        Set<String> played = new HashSet<>();
        played.add(current());
        service.playNext();
        played.add(current());
        service.playNext();
        played.add(current());
        assertEquals(new HashSet<>(Arrays.asList("Alpine Lake", "Bridge at Night", "City at Dusk")), played);
        // A fourth next runs out of videos and leaves no current video.
        service.playNext();
        assertNull(current());
    }

    @Test
    public void endOfTheLastVideoClosesTheScreen() throws InterruptedException {
        VideoPlayerActivity activity = play("City at Dusk");
        // 61500 ms passes City at Dusk's 61000 ms length; as the last video with no repeat, the
        // screen finishes, the queue has no current video and the service leaves the foreground.
        idle(61500);
        assertTrue(activity.isFinishing());
        assertNull(current());
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
