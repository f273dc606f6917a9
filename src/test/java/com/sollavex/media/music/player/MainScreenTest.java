/*
 * Runs the app from its launcher entry under Robolectric and checks what the user sees and what
 * gets saved. setUp fills the media provider with one song and binds both player services. start()
 * carries the splash screen through its delay into MainActivity and delivers the service starts
 * that were queued. Each test then taps drawer rows, dialog buttons or tabs and checks the screen,
 * SharedPreferences and started intents. Helpers read private fields by reflection where no getter
 * exists, so they depend on those field names. Preferences and the started list outlive a start()
 * within one test, which the restart checks rely on.
 */
package com.sollavex.media.music.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.sollavex.media.host.AppHost;
import com.sollavex.media.host.HostServices;
import com.sollavex.media.host.MediaLibraryProvider;
import com.sollavex.media.music.player.eq.EqualizerFragment;
import com.sollavex.media.music.player.model.DrawerItem;
import com.sollavex.media.music.player.sensor.SensorSettingFragment;
import com.sollavex.media.music.player.ui.SearchFragment;
import com.sollavex.media.music.player.ui.SettingsFragment;
import com.sollavex.media.music.player.ui.TimerFragment;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.ui.player.VideoPlayerService;
import com.sollavex.media.music.player.util.ReviewPrompt;
import com.sollavex.media.music.player.util.ThemeColors;
import com.sollavex.media.music.player.widget.CheckView;
import com.sollavex.media.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private HostServices services;
    private SplashActivity splash;
    private List<Intent> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so preferences written by an earlier
        // test do not leak into this one.
        app = RuntimeEnvironment.getApplication();
        // Registers the test provider under the "media" authority, so MediaStore queries made by
        // the app are answered from the library filled below.
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        // One tab-separated audio entry, so the song tabs have something to list.
        AppHost.fillLibrary(app, Arrays.asList("audio\tSong\tSinger\tRecord\t215000\t/sdcard/Music/a.mp3"));
        services = new HostServices(app);
        // Binding both services lets deliverStarts later run the starts that MainActivity queues
        // against these instances.
        services.bind(PlayerService.class);
        services.bind(VideoPlayerService.class);
    }

    /** Starts the app from its launcher entry and returns the main screen the splash opens. */
    private MainActivity start() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        // setup() runs the splash through create, start and resume, which schedules its delayed
        // hand-off to the main screen.
        splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Until the delay has run, the splash must still be up.
        assertFalse(splash.isFinishing());
        // Advancing the main looper by exactly SPLASH_DELAY runs the posted hand-off, which starts
        // MainActivity and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The main screen is built from the intent the splash sent, so any extras it carries reach
        // MainActivity as they would on a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Services started so far are recorded before being delivered. Because started is a field,
        // a second start() in the same test appends to it, and the first test reads indexes 0 and
        // 1 from its only start.
        started.addAll(shadowOf(app).getAllStartedServices());
        services.deliverStarts();
        // Lets the work posted by the services and the screen finish before the caller makes its
        // checks.
        AppHost.settle();
        return main;
    }

    /** Taps a drawer entry as a user does. */
    private static void choose(MainActivity main, DrawerItem item) {
        ListView list = (ListView) main.findViewById(R.id.list_slidermenu);
        int p = item.ordinal();
        // Passes a freshly inflated row together with position p and id p. This relies on the
        // drawer rows being in DrawerItem's declaration order, which
        // drawerPositionPicksTheScreenAndTitle checks row by row.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the frames of the drawer's slide, which Robolectric does not draw by itself. */
    private static void slide(DrawerLayout drawer) {
        // Five steps of 100 ms (500 ms in all) are enough for the slide to settle. computeScroll
        // advances the drawer's drag helper by one frame each time.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
        }
        idle();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static int tabsShown(MainActivity main) {
        return main.findViewById(R.id.music_main_layout).getVisibility();
    }

    private static int barColour(MainActivity main) {
        View bar = main.findViewById(R.id.action_bar_container);
        // The action bar container keeps its background in a private field, so the colour is read
        // by reflection and cast to ColorDrawable. The cast fails if the bar is given any other
        // kind of drawable.
        return ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor();
    }

    private static int miniColour(MainActivity main) {
        return ((ColorDrawable) main.findViewById(R.id.mini_player_bar).getBackground()).getColor();
    }

    /**
     * Collects matches depth first, parents before children, so results follow layout order.
     * swatches.get(3) is therefore the fourth swatch, which lines up with themeColors[3].
     */
    private static List<View> views(View v, Class<?> type, List<View> found) {
        if (type.isInstance(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
        return found;
    }

    @Test
    public void startShowsSplashThenMainScreenWithTabsAndServices() throws Exception {
        MainActivity main = start();
        assertTrue(splash.isFinishing());
        // The splash marks the first install in its own preferences file.
        assertTrue(splash.getSharedPreferences("splash_pref_file", 0).getBoolean("splash_first_install", false));
        // Order matters: PlayerService must be started before VideoPlayerService.
        assertEquals(PlayerService.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(VideoPlayerService.class.getName(), started.get(1).getComponent().getClassName());
        // The tab titles are the children of the first child of sliding_tabs, one TextView per
        // pager page.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tabs)).getChildAt(0);
        String tabs = "";
        for (int i = 0; i < strip.getChildCount(); i++) {
            tabs += ((TextView) strip.getChildAt(i)).getText() + ",";
        }
        assertEquals("Videos,Songs,Albums,Artists,Playlists,", tabs);
        assertEquals(View.VISIBLE, tabsShown(main));
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.mini_player_fragment));
        assertNotNull(main.findViewById(R.id.adView));
        // The tabs hand a tap on to the pager.
        strip.getChildAt(2).performClick();
        // Index 2 is "Albums" in the list checked above.
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void drawerPositionPicksTheScreenAndTitle() throws Exception {
        MainActivity main = start();
        ListView list = (ListView) main.findViewById(R.id.list_slidermenu);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Position i here equals DrawerItem ordinal i, so names[i] is both the row title and, for
        // screen entries, the action bar title.
        String[] names = {"My music", "Search", "Equalizer", "Gestures", "Timer", "Theme colour", "Settings",
                "Rate", "Exit"};
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
        }
        // The home button opens the drawer. While it is open, the title shows the app name.
        shadowOf(main).clickMenuItem(android.R.id.home);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(list));
        assertEquals(app.getString(R.string.app_name), main.getSupportActionBar().getTitle());

        // Screens by position; THEME_COLOR (5) opens a dialog instead.
        Class<?>[] screens = {null, SearchFragment.class, EqualizerFragment.class, SensorSettingFragment.class,
                TimerFragment.class, null, SettingsFragment.class};
        // Starting at 1 skips My music, and the null at 5 skips the theme entry, because neither
        // shows a fragment.
        for (int i = 1; i < screens.length; i++) {
            if (screens[i] == null) {
                continue;
            }
            choose(main, DrawerItem.values()[i]);
            assertEquals(screens[i], shown(main).getClass());
            assertEquals(names[i], main.getSupportActionBar().getTitle());
            // Each fragment screen hides the music tabs.
            assertEquals(View.GONE, tabsShown(main));
        }
        // Choosing an entry closes the drawer. Its slide only finishes once the frames are run.
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(list));
        assertEquals("Settings", main.getSupportActionBar().getTitle());

        choose(main, DrawerItem.MY_MUSIC);
        // My music removes the fragment from the frame and brings back the tabs and the title.
        assertNull(shown(main));
        assertEquals(View.VISIBLE, tabsShown(main));
        assertEquals("My music", main.getSupportActionBar().getTitle());
    }

    @Test
    public void themeColourPickedIsSavedAndPaintsTheScreen() throws Exception {
        MainActivity main = start();
        // Nothing saved (-1): the theme's own look stays.
        assertEquals(-1, ThemeColors.getThemeColor(app));
        assertEquals(app.getResources().getColor(android.support.v7.appcompat.R.color.primary_material_dark),
                barColour(main));
        assertEquals(app.getResources().getColor(R.color.mini_player_bg_color), miniColour(main));

        choose(main, DrawerItem.THEME_COLOR);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<View> swatches = views(picker.getWindow().getDecorView(), CheckView.class, new ArrayList<>());
        // 15 swatches in rows of 5, so the picker is three rows.
        assertEquals(15, swatches.size());
        assertEquals(5, ((ViewGroup) swatches.get(0).getParent()).getChildCount());
        assertEquals("Custom colour", picker.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        swatches.get(3).performClick();
        idle();
        int carrot = main.themeColors[3];
        assertEquals(carrot, ThemeColors.getThemeColor(app));
        assertEquals(carrot, barColour(main));
        // The tab strip's private colors array holds the indicator colour. Its first entry must
        // follow the picked theme.
        assertEquals(carrot, ((int[]) ReflectionHelpers.getField(
                ReflectionHelpers.getField(main.findViewById(R.id.sliding_tabs), "tabStrip"), "colors"))[0]);
        assertEquals(carrot, miniColour(main));
        assertEquals(View.VISIBLE, tabsShown(main));

        // Started again, the screen keeps the colour.
        MainActivity again = start();
        // The picked colour is read back from preferences when the screen is created again.
        assertEquals(carrot, barColour(again));
        assertEquals(carrot, miniColour(again));

        // A custom colour is handed as the sliders' value.
        choose(again, DrawerItem.THEME_COLOR);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
        List<View> sliders = views(custom.getWindow().getDecorView(), SeekBar.class, new ArrayList<>());
        // Sliders set to 200, 150 and 100, which in hex are C8, 96 and 64. With full alpha that
        // composes 0xFFC89664, so the sliders run in red, green, blue order.
        for (int i = 0; i < 3; i++) {
            ((SeekBar) sliders.get(i)).setProgress(200 - 50 * i);
        }
        custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0xFFC89664, ThemeColors.getThemeColor(app));
        assertEquals(0xFFC89664, barColour(again));
    }

    @Test
    public void settingsShowVersionAndAboutDialogs() throws Exception {
        MainActivity main = start();
        choose(main, DrawerItem.SETTINGS);
        View settings = shown(main).getView();
        assertEquals("1.1.0", ((TextView) settings.findViewById(R.id.version_name)).getText().toString());
        settings.findViewById(R.id.version_setting).performClick();
        AlertDialog version = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.version_info), shadowOf(version).getTitle().toString());
        assertTrue(shadowOf(version).getMessage().toString().endsWith("1.1.0"));
        settings.findViewById(R.id.about_setting).performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.about_title), shadowOf(about).getTitle().toString());
        assertEquals(app.getString(R.string.about_content), shadowOf(about).getMessage().toString());
    }

    private SharedPreferences review() {
        return app.getSharedPreferences("review_apk_file", 0);
    }

    /** Makes the next use the 30th, 16 days after the first. */
    private void dueForReview() {
        // 16 days back is more than the 15 the prompt waits for. With a count of 29, the next
        // recorded use is the 30th. The L makes the product a long.
        review().edit().putLong("using_day_key", System.currentTimeMillis() - 16 * 24 * 3600 * 1000L)
                .putInt("using_time_key", 29).commit();
    }

    private static void press(AlertDialog dialog, int which, String label) {
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void rateOpensStorePageAndReviewPromptButtonsAct() throws Exception {
        // This must run before start(), so that the launch records the due use and raises the
        // prompt.
        dueForReview();
        MainActivity main = start();
        choose(main, DrawerItem.RATING);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.sollavex.media.player", store.getDataString());

        // The 30th use after 15 days brought up the prompt.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL, "Later");
        // "Later" clears both the use count and the first-use time, so the wait starts over.
        assertFalse(review().contains("using_time_key"));
        assertFalse(review().contains("using_day_key"));

        dueForReview();
        // Records one use on top of the refilled 29, making it the 30th again.
        ReviewPrompt.recordUsage(main);
        ReviewPrompt.checkReview(main);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        press(second, DialogInterface.BUTTON_NEGATIVE, "Never");
        ReviewPrompt.checkReview(main);
        // After "Never", a further check shows no new dialog: the latest is still the one just
        // dismissed.
        assertEquals(second, ShadowAlertDialog.getLatestAlertDialog());

        // Clearing the never flag lets the prompt appear once more.
        review().edit().putBoolean("never_review_key", false).commit();
        ReviewPrompt.checkReview(main);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE, "Rate");
        // "Rate" opens the same store page as the drawer entry and then sets the never flag, so
        // the prompt does not come back.
        assertTrue(store.filterEquals(shadowOf(app).getNextStartedActivity()));
        assertTrue(review().getBoolean("never_review_key", false));
    }

    @Test
    public void exitEntryEndsTheProcess() throws Exception {
        MainActivity main = start();
        SecurityManager before = System.getSecurityManager();
        // Stops System.exit at its permission check, so the Exit entry shows what it asks for
        // without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The thrown exception carries the exit status out of choose() to the catch block
                // below.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            choose(main, DrawerItem.EXIT);
            fail("Exit returned");
        } catch (SecurityException e) {
            // The Exit entry asks for status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void bannerLoadsOnlyWithNetworkAndItsAreaFollowsTheAd() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        MainActivity main = start();
        View area = main.findViewById(R.id.admob_layout);
        // The stand-in has no ad: the banner listener hid the area.
        assertEquals(View.GONE, area.getVisibility());
        AdListener banner = ReflectionHelpers.getField(main.findViewById(R.id.adView), "adListener");
        banner.onAdLoaded();
        assertEquals(View.VISIBLE, area.getVisibility());
        // The error code passed in is arbitrary here: any load failure hides the area again.
        banner.onAdFailedToLoad(3);
        assertEquals(View.GONE, area.getVisibility());
        MusicApplication application = (MusicApplication) main.getApplication();
        assertNotNull(application.interstitialAd);
        // The interstitial is created at launch but is not yet loaded.
        assertFalse(application.isInterstitialLoaded());

        // With the active network reported as disconnected, the next launch does not wire up the
        // banner at all.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainActivity offline = start();
        assertEquals(View.GONE, offline.findViewById(R.id.admob_layout).getVisibility());
        // No listener is set on the banner, and its area stays hidden.
        assertNull(ReflectionHelpers.getField(offline.findViewById(R.id.adView), "adListener"));
    }
}
