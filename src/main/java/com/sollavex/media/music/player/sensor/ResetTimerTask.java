package com.sollavex.media.music.player.sensor;

import java.util.TimerTask;

/** Resets peak detection and marks the last sensor event as a tap candidate */
class ResetTimerTask extends TimerTask {
    final SensorDetectorService service;

    ResetTimerTask(SensorDetectorService service) {
        this.service = service;
    }

    /**
     * Runs on the Timer thread. The candidate time is that of the last processed sensor event.
     */
    @Override
    public void run() {
        synchronized(service) {
            service.peakJerk = 0;
            service.jerk = 0;
            service.tapCandidateTime = service.lastSensorTime;
            service.notify();
        }
    }
}
