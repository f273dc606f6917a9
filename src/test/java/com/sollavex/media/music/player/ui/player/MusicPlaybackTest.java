/*
 * Drives the music side of the app end to end under Robolectric. setUp fills the media provider
 * from the stubs list and binds both player services. Each test then reaches playback the way a
 * user would, by tapping a row in the main screen's Songs tab, or calls PlayerService directly.
 * row and tap share the lazily built main activity and the list and position fields, so tap must
 * go through row. openPlayer stops the main screen and builds the player from the tap's intent,
 * and backToMain brings the main screen back.
 */
package com.sollavex.media.music.player.ui.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore.Audio.Playlists;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.sollavex.media.host.AppHost;
import com.sollavex.media.host.HostServices;
import com.sollavex.media.host.MediaLibraryProvider;
import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.MusicApplication;
import com.sollavex.media.music.player.model.RepeatMode;
import com.sollavex.media.music.player.ui.media.MediaListFragment;
import com.sollavex.media.music.player.ui.media.VideoListFragment;
import com.sollavex.media.music.player.ui.media.model.TrackQueue;
import com.sollavex.media.music.player.util.ThemeColors;
import com.sollavex.media.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Music playback on the media of stubs/host/media-list.txt; songs in list order:
 * Morning Tide, North Road, Paper Boats.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlaybackTest {
    private Application app;
    private HostServices services;
    /**
     * The music service bound in setUp; the tests assert on it and call it directly for next,
     * previous and repeat.
     */
    private PlayerService service;
    /**
     * Built on the first call to row and reused, so every tap within a test lands in the same main
     * activity and its list of started activities.
     */
    private ActivityController<MainActivity> main;
    /**
     * Set by openPlayer, or directly in interstitialAfterDelay; the tests pause, stop and resume
     * the player through this controller.
     */
    private ActivityController<MusicPlayerActivity> player;
    /** Of the last row found. */
    private ListView list;
    /**
     * Index in list of the row that row found last; tap passes it to performItemClick along with
     * the item id at that index.
     */
    private int position;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers the library provider under the media authority, so the app's MediaStore
        // queries and this test's playlist queries reach it.
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        // The path is resolved against the working directory, so the stubs file is found only when
        // the tests run from the module root.
        AppHost.fillLibrary(app, Files.readAllLines(Paths.get("stubs/host/media-list.txt")));
        services = new HostServices(app);
        // The video service is bound too, since miniPlayerSwitchesMusicAndVideo starts a video
        // from the Videos tab; only the music service is kept for assertions.
        service = services.bind(PlayerService.class);
        services.bind(VideoPlayerService.class);
    }

    /** The row of the song or video in the main screen's tab, as its list draws it. */
    private View row(Class<? extends Fragment> tab, String title) throws InterruptedException {
        // The main screen is created once per test, so state left by earlier taps, such as the
        // mini player, is still there when the fragments are searched again.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup();
            AppHost.settle();
        }
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            // The exact class is compared, so an instance of a subclass of the requested tab does
            // not match.
            if (fragment.getClass() == tab) {
                list = ((ListFragment) fragment).getListView();
                // The loop uses the field itself, so on a match position is left at that row's
                // index for tap to use.
                for (position = 0; position < list.getCount(); position++) {
                    // Each row is drawn afresh by the adapter with no recycled view, which works
                    // even for rows the ListView has not laid out.
                    View row = list.getAdapter().getView(position, null, list);
                    TextView text = row.findViewById(R.id.title);
                    // contentEquals compares the TextView's CharSequence by content, so styled
                    // text still matches; rows without a title view are skipped.
                    if (text != null && title.contentEquals(text.getText())) {
                        return row;
                    }
                }
            }
        }
        // Reached when no fragment of that class exists or none of its rows carries the title.
        throw new AssertionError("No row " + title);
    }

    /** Taps the row in the main screen's tab, as the user does; returns the screen it opens. */
    private Intent tap(Class<? extends Fragment> tab, String title) throws InterruptedException {
        View row = row(tab, title);
        // Clicking with the found row, its index and the adapter's id runs the list's item-click
        // listener as a real tap would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Start requests made by the click reach the bound services before the test goes on.
        services.deliverStarts();
        // Robolectric removes the intent it returns from the activity's list, so each tap yields
        // its own next intent.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private MusicPlayerActivity openPlayer(String title) throws InterruptedException {
        Intent intent = tap(MediaListFragment.class, title);
        // The main screen is paused and stopped as it would be once the player covers it;
        // backToMain later restarts it from this state.
        main.pause().stop();
        // The player is built from the tap's intent, so it receives whatever extras the list put
        // on it.
        player = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
        AppHost.settle();
        return player.get();
    }

    private void backToMain() throws InterruptedException {
        // Runs a full pause, stop, restart and resume cycle so the main screen's resume-time
        // updates run; miniPlayer expects the mini bar hidden before this and visible after.
        main.pause().stop().restart().resume();
        AppHost.settle();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // idle(0) runs the tasks the click posted to the main looper without moving the clock
        // forward.
        idle(0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void idle(long ms) {
        // Advances Robolectric's main-looper clock by ms and runs the tasks due by then; this is
        // how playback time passes in these tests.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String current() {
        // Idling first lets queue changes posted by the last action land before the TrackQueue
        // singleton is read.
        idle(0);
        return TrackQueue.getInstance(app).getCurrentTrack().getTitle();
    }

    private void clickNotification(int id) throws InterruptedException {
        // The notification's RemoteViews are inflated into a new view tree on every call, so each
        // click uses the buttons of the latest notification the service posted.
        View view = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
        view.findViewById(id).performClick();
        AppHost.settle();
    }

    /** Songs in the "Favorites" playlist, read from the library. */
    private int favorites() {
        // Both cursors sit in one try-with-resources so both are closed; the members query uses
        // the Favorites playlist's id, or id 0 when the first cursor is empty.
        try (Cursor lists = app.getContentResolver().query(Playlists.EXTERNAL_CONTENT_URI, null, "name = 'Favorites'", null, null);
             Cursor songs = app.getContentResolver().query(Playlists.Members.getContentUri("external",
                     lists.moveToFirst() ? lists.getLong(0) : 0), null, null, null, null)) {
            return songs.getCount();
        }
    }

    /** A song tapped in the Songs tab plays; the player, the list and the notification show it. */
    @Test
    public void tappedSongPlays() throws Exception {
        MusicPlayerActivity screen = openPlayer("Paper Boats");
        assertEquals("Paper Boats", current());
        assertTrue(service.isPlaying());
        assertEquals("Paper Boats", text(screen, R.id.player_title_tv));
        // The duration is shown as minutes and seconds: 03:07 is 187 seconds.
        assertEquals("03:07", text(screen, R.id.seekbar_duration_time));
        // The current-time label is read before and after 3 s of looper time; a changed text shows
        // that the progress display follows the looper clock.
        String time = text(screen, R.id.seekbar_duration_current_time);
        idle(3000);
        assertNotEquals(time, text(screen, R.id.seekbar_duration_current_time));
        // The foreground notification is inflated to check that it names the same song.
        View notification = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
        assertEquals("Paper Boats", ((TextView) notification.findViewById(R.id.notification_title)).getText().toString());
        player.pause().stop();
        backToMain();
        // Back on the main screen, the list marks only the playing song: its ic_playing view is
        // visible and another song's is gone.
        assertEquals(View.VISIBLE, row(MediaListFragment.class, "Paper Boats").findViewById(R.id.ic_playing).getVisibility());
        assertEquals(View.GONE, row(MediaListFragment.class, "North Road").findViewById(R.id.ic_playing).getVisibility());
    }

    /** The player screen's buttons, playing list, seek and volume act on playback. */
    @Test
    public void controlsActOnPlayback() throws Exception {
        MusicPlayerActivity screen = openPlayer("Morning Tide");
        // Pause and play each swap which of the two buttons is shown.
        click(screen, R.id.pause_btn);
        assertFalse(service.isPlaying());
        assertTrue(shown(screen, R.id.play_btn));
        click(screen, R.id.play_btn);
        assertTrue(service.isPlaying());
        assertTrue(shown(screen, R.id.pause_btn));
        // Next and previous move in list order: Morning Tide to North Road and back.
        click(screen, R.id.next_btn);
        assertEquals("North Road", current());
        assertEquals("North Road", text(screen, R.id.player_title_tv));
        click(screen, R.id.previous_btn);
        assertEquals("Morning Tide", text(screen, R.id.player_title_tv));

        ((ListView) screen.findViewById(R.id.playing_list_view)).performItemClick(null, 2, 0);
        services.deliverStarts();
        assertEquals("Paper Boats", current());
        assertEquals("Paper Boats", text(screen, R.id.player_title_tv));

        SeekBar seek = (SeekBar) screen.findViewById(R.id.seekbar_duration);
        // The listener Robolectric recorded is called in the order a drag produces: start
        // tracking, progress change, stop tracking.
        SeekBar.OnSeekBarChangeListener seekListener = shadowOf(seek).getOnSeekBarChangeListener();
        seekListener.onStartTrackingTouch(seek);
        seek.setProgress(60000);
        seekListener.onStopTrackingTouch(seek);
        idle(0);
        // With the 1000 ms tolerance, any position from 59000 to 61000 ms passes.
        assertEquals(60000, service.getCurrentPosition(), 1000);

        SeekBar volume = (SeekBar) screen.findViewById(R.id.volume_bar);
        // fromUser true marks this as a user drag; 40 on the bar is expected as 40 percent in the
        // service.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 40, true);
        assertEquals(40, service.getVolumePercent());

        // The first repeat click moves from the starting mode to REPEAT_CURRENT.
        click(screen, R.id.shuffle_btn);
        assertTrue(service.isShuffleEnabled());
        click(screen, R.id.repeat_btn);
        assertEquals(RepeatMode.REPEAT_CURRENT, service.getRepeatMode());
    }

    /** TrackQueue's rules through the service: previous at the start, repeat one, repeat all, a song's end. */
    @Test
    public void nextFollowsQueueRules() throws Exception {
        // Only the tap goes through the UI; after it the service is driven directly.
        tap(MediaListFragment.class, "Morning Tide");
        // Previous on the first song stays on it and keeps playing.
        service.previous();
        assertEquals("Morning Tide", current());
        assertTrue(service.isPlaying());
        service.next();
        assertEquals("North Road", current());
        // The first cycle gives repeat current, so next keeps North Road.
        service.cycleRepeatMode();
        service.next();
        assertEquals("North Road", current());
        // The second cycle gives repeat all: next goes to Paper Boats, and next again wraps to
        // Morning Tide.
        service.cycleRepeatMode();
        service.next();
        service.next();
        assertEquals("Morning Tide", current());
        // The third cycle leaves repeat all; after 216 s of looper time Morning Tide has ended and
        // playback has moved on to North Road.
        service.cycleRepeatMode();
        idle(216000);
        assertEquals("North Road", current());
        assertTrue(service.isPlaying());
    }

    /** Shuffle plays every song once; then the queue ends, playback stops and the player closes. */
    @Test
    public void shuffleThenEndOfQueue() throws Exception {
        MusicPlayerActivity screen = openPlayer("North Road");
        // Shuffle is turned on after the song has started, so the first title recorded is North
        // Road itself.
        service.setShuffleEnabled(true);
        Set<String> played = new HashSet<>();
        played.add(current());
        service.next();
        played.add(current());
        service.next();
        played.add(current());
        // Three different titles in three plays means no song came twice among the three in the
        // library.
        assertEquals(3, played.size());
        // A fourth next finds no song left: the queue has no current track, the service stops
        // playing and leaves the foreground, and the player screen finishes.
        service.next();
        idle(0);
        assertNull(TrackQueue.getInstance(app).getCurrentTrack());
        assertFalse(service.isPlaying());
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /** The cover page's love and add buttons, the tab strip and the playing list's cross-fade. */
    @Test
    public void playerPages() throws Exception {
        MusicPlayerActivity screen = openPlayer("North Road");
        // Each love click toggles North Road in the Favorites playlist, read back from the library
        // as 1, 0, 1.
        click(screen, R.id.love_btn);
        assertEquals(1, favorites());
        click(screen, R.id.love_btn);
        assertEquals(0, favorites());
        click(screen, R.id.love_btn);
        assertEquals(1, favorites());
        // The add button shows the playlist picker as a fragment tagged add_play_list.
        click(screen, R.id.add_playlist_btn);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("add_play_list"));

        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.player_pager_indicator);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.player_view_pager);
        // Tabs are clicked in the order 1, 2, 0, so each click is a real page change; the header
        // is expected only on page 0.
        for (int page : new int[]{1, 2, 0}) {
            tabs.getChildAt(page).performClick();
            // One second of looper time lets the pager's scroll finish before its current item is
            // read.
            idle(1000);
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page == 0, shown(screen, R.id.player_header_ui));
        }

        // music_list_btn toggles between the playing list and the pager; each second of idle lets
        // the cross-fade finish before visibility is checked.
        click(screen, R.id.music_list_btn);
        idle(1000);
        assertTrue(shown(screen, R.id.playing_list_view));
        assertFalse(shown(screen, R.id.player_pager_layout));
        click(screen, R.id.music_list_btn);
        idle(1000);
        assertFalse(shown(screen, R.id.playing_list_view));
        assertTrue(shown(screen, R.id.player_pager_layout));
    }

    /** The notification's buttons reach the service, a tap opens the player, a swipe removes it. */
    @Test
    public void notificationActs() throws Exception {
        // The player screen is never opened here; only the notification controls playback.
        tap(MediaListFragment.class, "Morning Tide");
        AppHost.settle();
        // The same play button pauses, then resumes.
        clickNotification(R.id.notification_play_btn);
        assertFalse(service.isPlaying());
        clickNotification(R.id.notification_play_btn);
        assertTrue(service.isPlaying());
        clickNotification(R.id.notification_next_btn);
        assertEquals("North Road", current());
        // contentIntent is sent through the application, so the started activity is read from the
        // application's shadow, not the main activity's.
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        assertEquals(MusicPlayerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Sending deleteIntent, as a swipe away does, takes the service out of the foreground.
        shadowOf(service).getLastForegroundNotification().deleteIntent.send();
        idle(0);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /** The main screen's mini player shows the song, its buttons act, a tap opens the player. */
    @Test
    public void miniPlayer() throws Exception {
        // The theme colour set here is expected back as the mini bar's background colour.
        ThemeColors.setThemeColor(app, 0xff336699);
        tap(MediaListFragment.class, "Morning Tide");
        Activity screen = main.get();
        // Right after the tap the main screen has not been resumed again, so the bar is still
        // hidden.
        assertFalse(shown(screen, R.id.mini_player_bar));
        backToMain();
        assertTrue(shown(screen, R.id.mini_player_bar));
        assertEquals("Morning Tide", text(screen, R.id.mini_title_tv));
        // The artist comes from the song's row in the media list.
        assertEquals("The Lanterns", text(screen, R.id.mini_artist_tv));
        assertEquals(0xff336699, ((ColorDrawable) screen.findViewById(R.id.mini_player_bar).getBackground()).getColor());
        click(screen, R.id.mini_pause_btn);
        assertFalse(service.isPlaying());
        assertTrue(shown(screen, R.id.mini_play_btn));
        click(screen, R.id.mini_play_btn);
        assertTrue(service.isPlaying());
        assertTrue(shown(screen, R.id.mini_pause_btn));
        click(screen, R.id.mini_next_btn);
        assertEquals("North Road", text(screen, R.id.mini_title_tv));
        // Tapping the bar is expected to start the player screen from the main activity.
        click(screen, R.id.mini_player_bar);
        assertEquals(MusicPlayerActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The mini player follows what started last, music or video, and ignores the other's news. */
    @Test
    public void miniPlayerSwitchesMusicAndVideo() throws Exception {
        tap(MediaListFragment.class, "Morning Tide");
        // The video tap comes after the music tap, so the video is what started last.
        tap(VideoListFragment.class, "City at Dusk");
        backToMain();
        Activity screen = main.get();
        assertEquals("City at Dusk", text(screen, R.id.mini_title_tv));
        // Pausing the music service leaves the bar as it was while it shows the video: the pause
        // button stays visible.
        service.pause();
        idle(0);
        assertTrue(shown(screen, R.id.mini_pause_btn));
        // A new music tap takes the bar back to music.
        tap(MediaListFragment.class, "North Road");
        backToMain();
        assertEquals("North Road", text(screen, R.id.mini_title_tv));
    }

    /** The player screen asks for the interstitial after its delay, not once it has been left. */
    @Test
    public void interstitialAfterDelay() throws Exception {
        // An array, so the anonymous subclass can count calls to show.
        final int[] shown = {0};
        tap(MediaListFragment.class, "Morning Tide");
        ((MusicApplication) app).interstitialAd = new InterstitialAd(app) {
            // The ad always reports itself loaded, so whether show is called depends only on the
            // player's timer.
            @Override public boolean isLoaded() { return true; }
            @Override public void show() { shown[0]++; }
        };
        player = Robolectric.buildActivity(MusicPlayerActivity.class).setup();
        idle(3000);
        // show is not called during the 10 s the player is paused, although 13 s have passed since
        // setup.
        player.pause();
        idle(10000);
        assertEquals(0, shown[0]);
        // Within 6 s of resuming, the ad is shown exactly once.
        player.resume();
        idle(6000);
        assertEquals(1, shown[0]);
    }
}
