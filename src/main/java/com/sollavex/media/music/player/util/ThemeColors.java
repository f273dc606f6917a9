/*
 * Keeps one int colour in a private SharedPreferences file. setThemeColor stores it and
 * getThemeColor reads it back under the same key through prefs.
 */
package com.sollavex.media.music.player.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The theme colour that the user picked, kept in SharedPreferences. -1 means none is saved.
 */
public class ThemeColors {

    private static final String PREF_FILE = "theme_color_file";
    private static final String THEME_COLOR_KEY = "theme_color_key";

    public static int getThemeColor(Context context) {
        return prefs(context).getInt(THEME_COLOR_KEY, -1);
    }

    public static void setThemeColor(Context context, int color) {
        // commit writes the change synchronously on the calling thread before returning.
        prefs(context).edit().putInt(THEME_COLOR_KEY, color).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }
}
