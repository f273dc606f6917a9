package com.sollavex.media.music.player.util;

public class TimeFormatter
{

    /**
     * Takes milliseconds. 3725000 gives "01:02:05" and 65000 gives "01:05".
     */
    public static String formatDuration(final long duration)
    {
        final int twoDigits = 2;
        // The doubled % escapes itself, so the result is the pattern "%02d".
        final String formatter = "%%0%dd";
        final String twoDigitsFormatter = String.format(formatter, twoDigits);
        long seconds = duration/1000;
        // Calculate the seconds by using modulo (keeps the seconds between
        // 0 and 59)
        final String sec = String.format(twoDigitsFormatter, seconds % 60);
        // Calculate the minutes by dividing the seconds of the current hour
        // by 60
        final String min = String.format(twoDigitsFormatter, seconds % 3600 / 60 );
        // Same for the hours: 60*60 = 3600
        final long hours = seconds / 3600;

        // Leave out the hours if there are none
        return hours > 0 ? String.format(twoDigitsFormatter, hours) + ":" + min + ":" + sec : min + ":" + sec;
    }
}
