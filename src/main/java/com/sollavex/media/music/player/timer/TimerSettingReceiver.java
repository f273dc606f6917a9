package com.sollavex.media.music.player.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.sollavex.media.music.player.util.Logger;

/**
 * The sleep timer's alarm. schedule and cancel set and remove an AlarmManager alarm that fires this
 * receiver; when it fires, the saved timer ends and TIMER_PAUSE_MUSIC_ACTION goes out as a local
 * broadcast to the players and the timer screen.
 */
public class TimerSettingReceiver extends BroadcastReceiver {

    private static final String TAG = TimerSettingReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(TAG, "sleep timer is up");
        TimerPreferences.stop(context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TIMER_PAUSE_MUSIC_ACTION"));
    }

    /**
     * Sets the alarm to fire this receiver ms from now, replacing an earlier one.
     */
    public void schedule(Context context, long ms) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerAt = System.currentTimeMillis() + ms;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, alarmIntent(context));
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, alarmIntent(context));
        }
    }

    /**
     * Removes the alarm, whichever receiver set it, and ends the saved timer.
     */
    public void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = alarmIntent(context);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        TimerPreferences.stop(context);
    }

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, TimerSettingReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
