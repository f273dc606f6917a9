package com.sollavex.media.music.player.sensor;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.sollavex.media.player.R;

import java.util.Timer;

/**
 * Sensor detector service. This class detects taps and starts the related action.
 */
public class SensorDetectorService extends Service implements SensorEventListener {

    /**
     * Three threads touch this service: the sensor callback runs processAcceleration, the sensor
     * thread runs detectTaps, and Timer threads run ResetTimerTask.
     */
    private static final String TAG = SensorDetectorService.class.getSimpleName();

    /**
     * Only used to skip the very first sensor event; zero means no event has been seen yet.
     */
    private long lastEventTime;

    //Max age of a tap candidate to count it as a tap
    private static final int MAX_TAP_CANDIDATE_AGE = 500;

    //Max time between taps to accept them as a series
    private volatile int maxTapInterval;

    //Time of the last tap candidate
    volatile long tapCandidateTime;

    //Time when last accepted tap was detected
    private long tapStartTime;

    //How many taps we detected in series, it can be 2,3 or 4. 1 tap is never accepted.
    private int tapCount;

    /**
     * Set in onCreate before the sensor thread starts and cleared by that thread when it exits.
     * onStartCommand honours enabled=false only while this is true.
     */
    volatile boolean running;

    /**
     * Ends the detectTaps loop and stops processing of sensor events. Once true it stays true for
     * this instance.
     */
    private volatile boolean disabled;

    private volatile boolean active;

    //To display toasts
    private Handler toastHandler;

    //Actions to perform when a fixed number of taps are detected
    private String twoTapAction, threeTapAction, fourTapAction;

    /**
     * Created once in onCreate; SensorRunnable sets it back to null when it finishes.
     */
    Thread sensorThread;

    //Filtered data
    private float prevFilteredX, prevFilteredY, prevFilteredZ;
    private float filteredX, filteredY, filteredZ;
    float jerk;

    //High pass filter
    private final float[] previousRaw = new float[3];
    private final float[] highPassed = new float[3];

    //Save last event time
    long lastSensorTime = -1L;

    //Peak filter data
    float peakJerk = 0;

    //Timer to auto reset peak detection
    private Timer resetTimer;

    //Threshold to detect a tap
    private float threshold = 2;

    //Delay before reset
    private long resetDelay = 150;

    public SensorDetectorService(){

        this.lastEventTime = 0;

        //Time that has to pass after the last tap
        //to perform an action
        this.maxTapInterval = 800;

        //No tap candidate detected yet
        this.tapCandidateTime = 0;

        //No accepted tap series started yet
        this.tapStartTime = 0;

        //By default don't perform any action
        this.twoTapAction = null;
        this.threeTapAction = null;
        this.fourTapAction = null;

        this.tapCount = 0;

        this.running = false;
        this.disabled = false;
        this.active = false;

    }

    /**
     * This service is started by an intent that gives information about which actions to perform.
     */
    @Override
    public int onStartCommand(Intent intent,int flags, int id){
        Bundle extras = null;
        if(intent == null){
            extras = null;
        } else {
            extras = intent.getExtras();
        }

        // All three actions are overwritten on every start, so a missing key sets that action to
        // null and it is no longer performed.
        if(extras != null){
            //Get time between taps
            maxTapInterval = extras.getInt("maxTimeBetweenTaps", maxTapInterval);

            if (extras.containsKey("sensitivity")) {
                // The default is never used because the key is known to exist. Sensitivity 0.5
                // gives threshold 2.5 and a 175 ms reset delay; -1 gives 1.0 and 100 ms.
                float sensitivity = extras.getFloat("sensitivity", 0L);
                threshold = 2 + sensitivity * 1.0f;
                resetDelay = (long) (150L + sensitivity * 50.0f);
            }

            //service enabled?
            if(extras.containsKey("enabled")){
                // Only a running service is disabled. A true value does not clear an earlier
                // disable.
                if(!extras.getBoolean("enabled",false) && running){
                    disabled = true;
                }
            }

            //Get action to perform when 2 taps are detected
            twoTapAction = extras.getString("2taps_action");
            //Get action to perform when 3 taps are detected
            threeTapAction = extras.getString("3taps_action");
            //Get action to perform when 4 taps are detected
            fourTapAction =  extras.getString("4taps_action");
        }

        // A sticky restart delivers a null intent, which leaves the current settings as they are.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    final void unregisterSensors(){
        SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy){
        //Do nothing
    }

    @Override
    public void onSensorChanged(SensorEvent event){
        long time = SystemClock.uptimeMillis();

        // The first event is skipped, and all events are dropped once disabled. Exceptions are
        // caught so a bad sample does not escape the sensor callback.
        if(lastEventTime != 0 && !disabled){
            try{
                processAcceleration(event.values[0], event.values[1], event.values[2]);
            }catch(final Exception ex){
                ex.printStackTrace();
            }
        }
        lastEventTime = time;
    }

    /**
     * Calculate distance of three acceleration values
     */
    double magnitude(double x, double y, double z) {
        return Math.sqrt(x*x + y*y + z*z);
    }

    /**
     * Keep value appropriate between minimum and maximum by clamping
     */
    double clamp(double value, double min, double max) {
        return value > max ? max : value < min ? min : value;
    }

    /**
     * This function does a pass of high-pass filtering (it removes low-frequency
     * signals, in this case, gravity).
     */
    public void processAcceleration(float rawX, float rawY, float rawZ) {

        // Filter constants
        float dt = 1.0f / 30;
        // The constants assume a fixed 1/30 s step and ignore event timestamps. alpha = 1.111 /
        // (0.0333 + 1.111) ≈ 0.971, so a constant input decays by about 3% per event.
        float RC = 1.0f / 0.9f;
        float alpha = RC / (dt + RC);

        // Attenuate instantaneous changes but let sustained ones through
        float dynamicFactor = (float) clamp(
                Math.abs(magnitude(highPassed[0], highPassed[1], highPassed[2]) - magnitude(rawX, rawY, rawZ)) / 0.033f - 1.0,
                0.0,
                1.0);
        // dynamicFactor is 0 when the magnitudes differ by 0.033 or less and 1 from 0.066 up, so
        // dynamicAlpha runs from about 0.971 down to 0.324.
        float dynamicAlpha = (1.0f - dynamicFactor) * alpha + (dynamicFactor * alpha / 3.0f);
        // High-pass step y = a * (y + x - xPrev). On the first processed event previousRaw is
        // zero, so the output starts near the full raw reading, gravity included, and decays from
        // there.
        highPassed[0] = dynamicAlpha * (highPassed[0] + rawX - previousRaw[0]);
        highPassed[1] = dynamicAlpha * (highPassed[1] + rawY - previousRaw[1]);
        highPassed[2] = dynamicAlpha * (highPassed[2] + rawZ - previousRaw[2]);
        previousRaw[0] = rawX;
        previousRaw[1] = rawY;
        previousRaw[2] = rawZ;

        // Save the time of the last processed sensor event
        lastSensorTime = SystemClock.uptimeMillis();

        filteredX = highPassed[0];
        filteredY = highPassed[1];
        filteredZ = highPassed[2];

        // Change between the current and previous filtered values
        jerk = Math.abs((filteredX + filteredY + filteredZ) - prevFilteredX - prevFilteredY - prevFilteredZ);

        // A change above the threshold is a tap candidate
        if (jerk > threshold) {
            // The reset fires resetDelay ms after the strongest peak, and that is when a tap
            // candidate is recorded.
            scheduleReset();
        }
        // Updated only after jerk and the threshold check, which need the previous sample. jerk
        // sums the axes, so equal and opposite changes on two axes cancel out.
        prevFilteredX = filteredX;
        prevFilteredY = filteredY;
        prevFilteredZ = filteredZ;
    }

    /** Schedule a reset to peak detection (to get ready for subsequent events) */
    private synchronized void scheduleReset() {

        // Cancel any previously scheduled task and null out the timer.
        // This is done iff the previous peak is less
        // than the current peak that needs to be processed
        if (peakJerk < jerk) {
            // Only a higher peak restarts the countdown; weaker peaks during a pending reset leave
            // it alone. ResetTimerTask sets peakJerk back to 0, so the first candidate after a
            // reset always comes here and replaces the finished timer.
            peakJerk = jerk;
            if (resetTimer != null) {
                resetTimer.cancel();
                resetTimer = null;
            }
        }

        // If the timer is null, re-create a new one and re-schedule it.
        if (resetTimer == null) {
            // Create a new timer
            resetTimer = new Timer();
            // A fresh Timer each time because a cancelled Timer cannot schedule again.
            resetTimer.schedule(new ResetTimerTask(this), resetDelay);
        }
    }

    final void registerSensors(){
        SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // Exceptions from here are caught by SensorRunnable, which then stops the service without
        // detecting taps.
        sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    /**
     * Polls about every 100 ms on the sensor thread. wait releases the service monitor so
     * scheduleReset can run in between, and throws InterruptedException when onDestroy interrupts
     * the thread.
     */
    final synchronized void detectTaps() throws InterruptedException {
        while(!disabled){
            wait(100);
            long currentTime = SystemClock.uptimeMillis();
            // A candidate younger than 500 ms counts as one tap. It is cleared so it is counted
            // only once. tapStartTime holds the latest accepted tap, not the first.
            if((currentTime - tapCandidateTime) < MAX_TAP_CANDIDATE_AGE){
                tapCandidateTime = 0;
                tapStartTime = currentTime;
                tapCount++;
            }else if(tapCount > 0 && (currentTime - tapStartTime) > maxTapInterval){
                if(tapCount >= 2 && tapCount <= 4){
                    performTapAction(tapCount);
                }
                tapCount = 0;
            }
        }
    }

    /**
     * After tap detection perform the specified action.
     */
    private void performTapAction(int taps){
        String action = null;

        if (taps == 2) {
            action = twoTapAction;
        } else if (taps == 3) {
            action = threeTapAction;
        } else if (taps == 4) {
            action = fourTapAction;
        }

        if (action != null) {
            String broadcastAction = null;
            // Matched against the localized labels, ignoring case.
            if (action.equalsIgnoreCase(getString(R.string.play_label))) {
                broadcastAction = "play_action_external";
            } else if (action.equalsIgnoreCase(getString(R.string.pause_label))) {
                broadcastAction = "pause_action_external";
            } else if (action.equalsIgnoreCase(getString(R.string.next_label))) {
                broadcastAction = "next_action_external";
            } else if (action.equalsIgnoreCase(getString(R.string.previous_label))) {
                broadcastAction = "previous_action_external";
            }
            Intent actionIntent = new Intent(broadcastAction);
            // LocalBroadcastManager delivers only to receivers in this process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(actionIntent);
            // Posted through toastHandler because this runs on the sensor thread.
            showToast(action);
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(){
        if(sensorThread == null){
            // Set before the first onStartCommand runs, so a start with enabled=false already
            // disables the new thread.
            running = true;
            sensorThread = new Thread(new SensorRunnable(this));
            sensorThread.start();
        }
        if(toastHandler == null){
            // Created here on the main thread, so the toasts run on the main looper.
            toastHandler = new ActionToastHandler(this);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(sensorThread != null){
            // The interrupt ends detectTaps; SensorRunnable then unregisters the listener.
            sensorThread.interrupt();
        }
        toastHandler = null;
        if(resetTimer != null){
            resetTimer.cancel();
            resetTimer = null;
        }
    }

    private void showToast(String action){
        Message message = toastHandler.obtainMessage();
        message.obj = action;
        toastHandler.sendMessage(message);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Stops the service when the user removes the app's task.
        stopSelf();
    }
}
