/*
 * The host program: starts the app on Robolectric over a media library filled from a list file,
 * as the launcher would, and shows what its first screen holds.
 * Run: mvn test -Dtest=AppHost -Dmedia.list=<file>
 * The list has one line a file, tab-separated: kind (audio or video), title, artist, album,
 * duration in ms, path.
 */
package com.sollavex.media.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.media.music.player.MainActivity;
import com.sollavex.media.music.player.SplashActivity;
import com.sollavex.media.music.player.ui.player.PlayerService;
import com.sollavex.media.music.player.ui.player.VideoPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /** Longer than the splash stays. */
    private static final Duration SPLASH_WAIT = Duration.ofSeconds(3);

    @Test
    public void start() throws IOException, InterruptedException {
        String list = System.getProperty("media.list");
        if (list == null) {
            throw new IllegalArgumentException("Name the media list: -Dmedia.list=<file>");
        }
        Application context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        fillLibrary(context, Files.readAllLines(Paths.get(list), StandardCharsets.UTF_8));
        HostServices services = new HostServices(context);
        // The main screen binds these two; Android would make them on the bind.
        services.bind(PlayerService.class);
        services.bind(VideoPlayerService.class);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash's wait passes on the looper clock at once, not in real time as on a device.
        shadowOf(Looper.getMainLooper()).idleFor(SPLASH_WAIT);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            throw new IllegalStateException("The splash started no activity");
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Services the app started during setup get onStartCommand only now, not at the moment
        // they are started as on Android.
        services.deliverStarts();
        settle();

        View screen = main.getWindow().getDecorView();
        System.out.println("Screen of " + main.getClass().getSimpleName() + ":");
        printTexts(screen);
        File png = new File("target", "app-host-screen.png");
        drawTo(screen, png);
        System.out.println("Drawn to " + png.getAbsolutePath());
    }

    /**
     * Puts each listed file into the library and lets MediaPlayer play its path for its duration.
     */
    public static void fillLibrary(Context context, List<String> lines) {
        ContentResolver resolver = context.getContentResolver();
        Map<DataSource, ShadowMediaPlayer.MediaInfo> media = new HashMap<>();
        for (String line : lines) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] field = line.split("\t");
            boolean video = "video".equals(field[0]);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, field[1]);
            values.put(MediaStore.Audio.AudioColumns.ARTIST, field[2]);
            values.put(MediaStore.Audio.AudioColumns.ALBUM, field[3]);
            values.put(MediaStore.Audio.AudioColumns.DURATION, Long.parseLong(field[4]));
            values.put(MediaStore.MediaColumns.DATA, field[5]);
            resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // The length played comes from the list's duration, with no preparing delay; a real
            // MediaPlayer reads both from the file at the path.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Integer.parseInt(field[4]), 0);
            media.put(DataSource.toDataSource(field[5]), info);
            // Only the path and its Uri.parse form are looked up, so a source set any other way
            // finds no entry, though a device would play the same file.
            media.put(DataSource.toDataSource(context, Uri.parse(field[5])), info);
        }
        ShadowMediaPlayer.setMediaInfoProvider(media::get);
    }

    /** Lets the loaders' background work finish and the main thread take up its results. */
    public static void settle() throws InterruptedException {
        // A fixed two looper seconds and one real second; longer loader work is not awaited.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void drawTo(View view, File png) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
