package com.sollavex.media.music.player.timer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved state of the sleep timer: its mode, the minutes or the clock time it was set with, when
 * it ends and whether it is active.
 */
public class TimerPreferences {

    private static final String PREF_FILE = "timer_pref_file";
    private static final String DURATION_MODE_KEY = "duration_mode";
    private static final String DURATION_MINUTES_KEY = "duration_minutes";
    private static final String HOUR_KEY = "hour";
    private static final String MINUTE_KEY = "minute";
    private static final String END_TIME_KEY = "end_time";
    private static final String ACTIVE_KEY = "active";

    /**
     * Starts a timer of the given minutes that ends ms from now.
     */
    public static void startDuration(Context context, int minutes, long ms) {
        prefs(context).edit().putBoolean(DURATION_MODE_KEY, true).putInt(DURATION_MINUTES_KEY, minutes)
                .putLong(END_TIME_KEY, System.currentTimeMillis() + ms).putBoolean(ACTIVE_KEY, true).commit();
    }

    /**
     * Starts a timer for the given time of day that ends ms from now.
     */
    public static void startClock(Context context, int hour, int minute, long ms) {
        prefs(context).edit().putBoolean(DURATION_MODE_KEY, false).putInt(HOUR_KEY, hour).putInt(MINUTE_KEY, minute)
                .putLong(END_TIME_KEY, System.currentTimeMillis() + ms).putBoolean(ACTIVE_KEY, true).commit();
    }

    /**
     * Ends the timer: it is no longer active and no time is left.
     */
    public static void stop(Context context) {
        prefs(context).edit().putLong(END_TIME_KEY, 0).putBoolean(ACTIVE_KEY, false).commit();
    }

    public static boolean isDurationMode(Context context) {
        return prefs(context).getBoolean(DURATION_MODE_KEY, true);
    }

    public static int getDurationMinutes(Context context) {
        return prefs(context).getInt(DURATION_MINUTES_KEY, -1);
    }

    public static int getHour(Context context) {
        return prefs(context).getInt(HOUR_KEY, -1);
    }

    public static int getMinute(Context context) {
        return prefs(context).getInt(MINUTE_KEY, -1);
    }

    /**
     * Time left in ms; 0 or less when the timer ended, was cancelled or was never set.
     */
    public static long getTimerMillis(Context context) {
        long endTime = prefs(context).getLong(END_TIME_KEY, 0);
        return endTime == 0 ? 0 : endTime - System.currentTimeMillis();
    }

    public static void setActive(Context context, boolean active) {
        prefs(context).edit().putBoolean(ACTIVE_KEY, active).commit();
    }

    public static boolean isActive(Context context) {
        return prefs(context).getBoolean(ACTIVE_KEY, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }
}
