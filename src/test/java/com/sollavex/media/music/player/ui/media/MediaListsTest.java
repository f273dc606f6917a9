/*
 * Exercises the library tabs in MainActivity's pager and the list screens they open, checking what
 * the rows show. setUp creates empty files for four named songs so deletes can be seen on disk. It
 * also adds one video and twelve filler songs, Song 10 to Song 21, then binds the player services
 * and builds the activity. page() and shown() fetch the tab fragment or the one in
 * frame_container, and rows() renders every adapter position as text. tap, longPress and choose
 * drive lists and popup menus, while startedAt and assertOpened consume the next started service
 * and activity.
 */
package com.sollavex.media.music.player.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.content.JoinerCursorLoader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavex.media.host.AppHost;
import com.sollavex.media.host.HostServices;
import com.sollavex.media.host.MediaLibraryProvider;
import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.ui.media.model.Track;
import com.sollavex.media.music.player.ui.media.model.TrackQueue;
import com.sollavex.media.music.player.ui.media.model.VideoItem;
import com.sollavex.media.music.player.ui.media.model.VideoQueue;
import com.sollavex.media.music.player.ui.player.MusicPlayerActivity;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.ui.player.VideoPlayerActivity;
import com.sollavex.media.music.player.ui.player.VideoPlayerService;
import com.sollavex.media.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The media library jobs from the main screen's tabs, on media put in the library stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediaListsTest {
    /**
     * Pager indices of the tabs, used both for setCurrentItem and in the fragment tag.
     */
    static final int VIDEOS = 0, SONGS = 1, ALBUMS = 2, ARTISTS = 3, PLAYLISTS = 4;

    Application app;
    MainActivity main;
    /**
     * External storage root; the named songs' files are created here.
     */
    File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        dir = Environment.getExternalStorageDirectory();
        List<String> lines = new ArrayList<>(Arrays.asList(
                song("Apple Pie", "Amy", "Orchard"), song("Avalanche", "Bo", "Snow"),
                song("Blue Sky", "Amy", "Orchard"), song("Cold Rain", "Bo", "Snow"),
                "video\tBeach Walk\tCam\tTrips\t61000\t" + dir + "/beach.mp4"));
        // Twelve fillers by Zed on Fill, 100000 ms each (shown as 01:40), bring the Songs tab to
        // 16 tracks.
        for (int i = 10; i < 22; i++) {
            lines.add("audio\tSong " + i + "\tZed\tFill\t100000\t" + dir + "/s" + i + ".mp3");
        }
        AppHost.fillLibrary(app, lines);
        HostServices services = new HostServices(app);
        services.bind(PlayerService.class);
        services.bind(VideoPlayerService.class);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        services.deliverStarts();
        AppHost.settle();
    }

    /**
     * The file is created empty so exists() can tell whether Delete removed it. The 215000 ms
     * length shows as 03:35.
     */
    String song(String title, String artist, String album) throws Exception {
        File file = new File(dir, title + ".mp3");
        file.createNewFile();
        return "audio\t" + title + "\t" + artist + "\t" + album + "\t215000\t" + file;
    }

    /**
     * Switches to the tab first so its fragment exists, then finds it by the tag
     * FragmentPagerAdapter gives: "android:switcher:", the pager id, ":", the index.
     */
    ListFragment page(int index) throws Exception {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(index);
        AppHost.settle();
        return (ListFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
    }

    /**
     * Returns null when frame_container holds nothing, as after going back.
     */
    ListFragment shown() throws Exception {
        AppHost.settle();
        return (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** What each row of the list shows: a label row its letter, an item its texts joined by '|'. */
    static List<String> rows(ListFragment fragment) {
        ListView list = fragment.getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView is called without a recycled view, so rows off screen are rendered too.
            View row = list.getAdapter().getView(i, null, list);
            TextView label = (TextView) row.findViewById(R.id.label);
            // An item row joins title, left detail and right detail, for example "Apple
            // Pie|Orchard|03:35". An empty detail leaves a trailing '|'.
            rows.add(label != null ? label.getText().toString() : text(row, R.id.title) + "|"
                    + text(row, R.id.left_detail) + "|" + text(row, R.id.right_detail));
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The view passed is the child at that same index, which is the row at that position only
     * while the list starts at its top. The id argument is 0.
     */
    static void tap(ListFragment fragment, int combinedPosition) {
        ListView list = fragment.getListView();
        list.performItemClick(list.getChildAt(combinedPosition), combinedPosition, 0);
    }

    /**
     * Calls the long-click listener directly instead of sending a touch sequence.
     */
    static void longPress(ListFragment fragment, int combinedPosition) {
        ListView list = fragment.getListView();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(combinedPosition),
                combinedPosition, 0);
    }

    /** Clicks the clickable view that holds the text, in the latest popup menu. */
    void choose(String entry) {
        // findViewsWithText matches text that contains the entry, ignoring case. The first hit is
        // used, and get(0) throws if there is none.
        ArrayList<View> found = new ArrayList<>();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // The text view itself may not take clicks, so the search climbs to the nearest clickable
        // ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Consumes the next started-service intent, checks its class, and returns the
     * start_play_position extra, or -1 when it is absent.
     */
    int startedAt(Class<?> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("start_play_position", -1);
    }

    /**
     * Consumes the next activity started from main and checks its class.
     */
    void assertOpened(Class<?> activity) {
        assertEquals(activity.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void songsTabLabelsTheTracksAndTheBarJumps() throws Exception {
        ListFragment songs = page(SONGS);
        List<String> rows = rows(songs);
        // Each letter label comes before the first title that starts with it, and titles are in
        // alphabetical order.
        assertEquals(Arrays.asList("A", "Apple Pie|Orchard|03:35", "Avalanche|Snow|03:35", "B",
                "Blue Sky|Orchard|03:35", "C", "Cold Rain|Snow|03:35", "S", "Song 10|Fill|01:40"),
                rows.subList(0, 9));
        // 16 songs plus four label rows: A, B, C and S.
        assertEquals(16 + 4, rows.size());
        // Label rows map to no cursor row; item rows to their cursor row, and back.
        LabelListView list = (LabelListView) songs.getListView();
        // Label rows map to -1. Combined position 4, Blue Sky, is cursor row 2 because labels A
        // and B come before it.
        int[] cursorRows = {-1, 0, 1, -1, 2, -1, 3, -1, 4};
        for (int i = 0; i < cursorRows.length; i++) {
            assertEquals(cursorRows[i], list.toWrappedPosition(i));
        }
        assertEquals(4, list.toCombinedPosition(2));
        assertEquals(8, list.toCombinedPosition(4));

        View bar = songs.getView().findViewById(R.id.alphabet_quick_scrollbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Drawn as on screen, the bar gives each character of "#A..Z" one slot; S is the 20th.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The touch is at (19 + 0.5)/27 of the height, the middle of slot 20. Slot 1 is '#' and
        // slots 2 to 27 are A to Z, so S, the 19th letter, falls in slot 20.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 19.5f / 27, 0));
        AppHost.settle();
        // The list now starts at the S label, or at its first song where the label can't be selected.
        View top = list.getChildAt(0);
        assertEquals(top.findViewById(R.id.label) != null ? "S" : "Song 10",
                text(top, top.findViewById(R.id.label) != null ? R.id.label : R.id.title));

        // A song added to the library reaches the list: the loader reloads.
        AppHost.fillLibrary(app, Arrays.asList("audio\tDawn\tEve\tEarly\t1000\t/x/dawn.mp3"));
        AppHost.settle();
        // Dawn sorts after Cold Rain. Its D label lands at combined position 7, after A, two
        // songs, B, one song, C and one song. Its 1000 ms shows as 00:01.
        assertEquals(Arrays.asList("D", "Dawn|Early|00:01"), rows(songs).subList(7, 9));
    }

    @Test
    public void albumsTabOpensAnAlbum() throws Exception {
        ListFragment albums = page(ALBUMS);
        // Album rows show album, then artist, with an empty right detail, sorted by album.
        assertEquals(Arrays.asList("F", "Fill|Zed|", "O", "Orchard|Amy|", "S", "Snow|Bo|"), rows(albums));
        assertNotNull(((ImageView) albums.getListView().getChildAt(1).findViewById(R.id.album_art_img)).getDrawable());
        // Position 3 is Orchard, after the F label, Fill and the O label.
        tap(albums, 3);
        assertEquals(Arrays.asList("A", "Apple Pie|Orchard|03:35", "B", "Blue Sky|Orchard|03:35"), rows(shown()));
        View tabs = main.findViewById(R.id.music_main_layout);
        // While an album is open the tabs layout is hidden; back removes the album screen and
        // shows the tabs again.
        assertEquals(View.GONE, tabs.getVisibility());
        main.onBackPressed();
        assertEquals(null, shown());
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void artistsTabOpensAnArtist() throws Exception {
        ListFragment artists = page(ARTISTS);
        // Artist rows show a song count, for example twelve for Zed from the fillers.
        assertEquals(Arrays.asList("A", "Amy|2 songs|", "B", "Bo|2 songs|", "Z", "Zed|12 songs|"), rows(artists));
        // Position 3 is Bo, whose two songs then open.
        tap(artists, 3);
        assertEquals(Arrays.asList("A", "Avalanche|Snow|03:35", "C", "Cold Rain|Snow|03:35"), rows(shown()));
    }

    @Test
    public void videosTabPlaysATappedVideo() throws Exception {
        ListFragment videos = page(VIDEOS);
        assertEquals(Arrays.asList("B", "Beach Walk|Cam|01:01"), rows(videos));
        tap(videos, 1);
        assertEquals("Beach Walk", ((VideoItem) VideoQueue.getInstance(app).getVideos().get(0)).getTitle());
        // The only video starts at queue index 0.
        assertEquals(0, startedAt(VideoPlayerService.class));
        assertOpened(VideoPlayerActivity.class);
    }

    @Test
    public void aLongPressedVideoOpensNoMenu() throws Exception {
        longPress(page(VIDEOS), 1);
        // No popup window appeared for the long press.
        assertEquals(null, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void aTappedSongIsPlayed() throws Exception {
        ListFragment songs = page(SONGS);
        // Position 3 is the B label row, which starts nothing.
        tap(songs, 3);
        assertEquals(null, shadowOf(app).getNextStartedService());
        tap(songs, 4);
        // Position 4, Blue Sky, becomes queue index 2 once the two label rows before it are
        // skipped.
        assertEquals(2, startedAt(PlayerService.class));
        List<?> tracks = TrackQueue.getInstance(app).getTracks();
        // The whole list of 16 songs is queued, not just the tapped one.
        assertEquals(16, tracks.size());
        assertEquals("Blue Sky", ((Track) tracks.get(2)).getTitle());
        assertOpened(MusicPlayerActivity.class);
    }

    @Test
    public void headerShufflePlaysTheList() throws Exception {
        // The header is hidden on the Videos tab and shown on the Songs tab.
        assertEquals(View.GONE, page(VIDEOS).getView().findViewById(R.id.library_list_header).getVisibility());
        View header = page(SONGS).getView().findViewById(R.id.library_list_header);
        assertEquals(View.VISIBLE, header.getVisibility());
        header.performClick();
        TrackQueue queue = TrackQueue.getInstance(app);
        assertTrue(queue.isShuffle());
        queue.setShuffle(false);
        assertEquals(16, queue.getTracks().size());
        int position = startedAt(PlayerService.class);
        // With shuffle on, the start can be any index within the 16 tracks.
        assertTrue(position >= 0 && position < 16);
        assertOpened(MusicPlayerActivity.class);
    }

    @Test
    public void headerOnAnEmptyListStartsNothing() throws Exception {
        SearchView search = main.getSearchView();
        search.findViewById(R.id.search_button).performClick();
        // No title starts with "xyz", so the list is empty and the header has nothing to play.
        search.setQuery("xyz", false);
        shown().getView().findViewById(R.id.library_list_header).performClick();
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void searchShowsTitlesStartingWithTheText() throws Exception {
        SearchView search = main.getSearchView();
        search.findViewById(R.id.search_button).performClick();
        AppHost.settle();
        search.setQuery("B", false);
        assertEquals(Arrays.asList("B", "Blue Sky|Orchard|03:35"), rows(shown()));
        // "Song 2" matches Song 20 and Song 21 but not Song 12, because only the start of a title
        // counts.
        search.setQuery("Song 2", false);
        assertEquals(Arrays.asList("S", "Song 20|Fill|01:40", "Song 21|Fill|01:40"), rows(shown()));
        // Cleared text lists nothing, not even a title that starts with "null".
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, "Null Point");
        // Inserted straight through the resolver into the audio table the search reads.
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        search.setQuery("", false);
        assertEquals(Arrays.asList(), rows(shown()));
    }

    @Test
    public void aPlaylistLoadStillRunsAfterItsScreenIsLeft() throws Exception {
        // Ids 1 and 3 are the first and third library rows, Apple Pie and Blue Sky.
        playlist("Morning", 1, 3);
        tap(page(PLAYLISTS), 0);
        // The loader with id 0 is held on to before the screen is left.
        JoinerCursorLoader loader = (JoinerCursorLoader) shown().getLoaderManager().<Cursor>getLoader(0);
        main.onBackPressed();
        AppHost.settle();
        // The loader's thread may still be querying when the user has gone back.
        assertEquals(2, loader.loadInBackground().getCount());
    }

    /**
     * Inserts the playlist, takes its id from the last path segment of the returned uri, then adds
     * one member row per song id. With no ids the playlist stays empty.
     */
    void playlist(String name, long... songIds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        long id = Long.parseLong(app.getContentResolver().insert(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values).getLastPathSegment());
        for (long songId : songIds) {
            values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId);
            app.getContentResolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), values);
        }
    }

    /**
     * Row 0 of the dialog list starts a new playlist, and existing playlists follow it.
     */
    void pickPlaylist(int row) throws Exception {
        ((ListView) dialog("add_play_list").findViewById(R.id.add_playlist_listview)).performItemClick(null, row, 0);
    }

    /**
     * Settles first so the DialogFragment has been added under its tag.
     */
    AlertDialog dialog(String tag) throws Exception {
        AppHost.settle();
        return (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void songMenuAddsToPlaylistsAndDeletes() throws Exception {
        playlist("Morning", 1, 3);
        ListFragment songs = page(SONGS);
        // Position 2, Avalanche, goes into Morning, which then holds 3 songs.
        longPress(songs, 2);
        choose("Add to playlist");
        pickPlaylist(1); // Morning
        // Position 4, Blue Sky, goes into a new playlist named Road.
        longPress(songs, 4);
        choose("Add to playlist");
        pickPlaylist(0); // a new one
        AlertDialog name = dialog("new_playlist");
        ((EditText) name.findViewById(R.id.create_playlist_et)).setText("Road");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListFragment lists = page(PLAYLISTS);
        // Playlist rows show the name and a member count, with Morning before Road.
        assertEquals(Arrays.asList("Morning|3 songs|", "Road|1 songs|"), rows(lists));
        tap(lists, 1);
        assertEquals(Arrays.asList("B", "Blue Sky|Orchard|03:35"), rows(shown()));
        main.onBackPressed();

        File apple = new File(dir, "Apple Pie.mp3");
        // Once its storage is marked removable, Delete on Apple Pie only warns and keeps the file.
        ShadowEnvironment.setExternalStorageRemovable(apple, true);
        longPress(songs = page(SONGS), 1);
        choose("Delete");
        assertEquals(main.getString(R.string.delete_external_sdcard_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(apple.exists());
        // Avalanche is on storage that isn't marked removable, so its file is deleted.
        longPress(songs, 2);
        choose("Delete");
        assertEquals(main.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dir, "Avalanche.mp3").exists());
        AppHost.settle();
        // After the reload the A group holds only Apple Pie.
        assertEquals(Arrays.asList("A", "Apple Pie|Orchard|03:35", "B", "Blue Sky|Orchard|03:35", "C",
                "Cold Rain|Snow|03:35"), rows(songs).subList(0, 6));
    }

    @Test
    public void playlistsTabOpensRenamesAndDeletes() throws Exception {
        playlist("Morning", 1, 3);
        playlist("Empty");
        ListFragment lists = page(PLAYLISTS);
        // Empty has no members and is not listed.
        assertEquals(Arrays.asList("Morning|2 songs|"), rows(lists));
        tap(lists, 0);
        assertEquals(Arrays.asList("A", "Apple Pie|Orchard|03:35", "B", "Blue Sky|Orchard|03:35"), rows(shown()));
        main.onBackPressed();
        AppHost.settle();
        longPress(lists, 0);
        choose("Rename");
        AlertDialog rename = dialog("rename_playlist");
        EditText field = (EditText) rename.findViewById(R.id.create_playlist_et);
        // The rename dialog opens with the current name filled in.
        assertEquals("Morning", field.getText().toString());
        field.setText("Evening");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals(Arrays.asList("Evening|2 songs|"), rows(lists));
        longPress(lists, 0);
        choose("Delete");
        AppHost.settle();
        // Deleting the only listed playlist leaves no rows.
        assertEquals(Arrays.asList(), rows(lists));
    }
}
