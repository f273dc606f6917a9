/*
 * Pauses the video player service when the timer broadcast arrives.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Timer receiver
 */
class TimerPauseReceiver extends BroadcastReceiver {
    final VideoPlayerService service;

    TimerPauseReceiver(VideoPlayerService videoPlayerService) {
        service = videoPlayerService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only this exact action string is handled; any other action is ignored.
        if ("TIMER_PAUSE_MUSIC_ACTION".equals(action)) {
            service.pause();
        }
    }
}
