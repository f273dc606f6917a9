/*
 * Each method hands tag and message straight to android.util.Log at a fixed priority. Both log and
 * debug write at debug level.
 */
package com.sollavex.media.music.player.util;

import android.util.Log;

/**
 * Static logging over android.util.Log, one method a level.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
