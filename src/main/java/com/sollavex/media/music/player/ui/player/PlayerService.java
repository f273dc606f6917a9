package com.sollavex.media.music.player.ui.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.sollavex.media.music.player.model.RepeatMode;
import com.sollavex.media.music.player.ui.media.model.Track;
import com.sollavex.media.music.player.ui.media.model.TrackQueue;
import com.sollavex.media.music.player.util.Logger;

import java.util.ArrayList;

/**
 * Plays TrackQueue entries through an ExoMusicPlayer. It pauses and resumes on audio focus changes,
 * reports state through local broadcasts that the music player, the mini player, the lists and the
 * visualizer listen for, and keeps an Equalizer on the player's audio session.
 */
public class PlayerService extends Service implements AudioManager.OnAudioFocusChangeListener, PlayerCallback {

    /**
     * Band levels in millibels (-1500..1500), one a slider of the equalizer screen, for the modes
     * off, Normal, Classical, Dance, Pop and Rock.
     */
    public static short[] offBandLevels = {0, 0, 0, 0, 0};
    public static short[] presetOneLevels = {300, 0, 0, 0, 300};
    public static short[] presetTwoLevels = {500, 300, -200, 400, 400};
    public static short[] presetThreeLevels = {600, 0, 200, 400, 100};
    public static short[] presetFourLevels = {-100, 200, 500, 100, -200};
    public static short[] presetFiveLevels = {500, 300, -100, 300, 500};
    /**
     * Written and saved by EqualizerFragment as "EQ_BAND_i" in "player_service_pref_file"; read
     * back in onCreate.
     */
    public static short[] customBandLevels = new short[5];

    private ExoMusicPlayer mediaPlayer;

    private PlayerServiceBinder binder = new PlayerServiceBinder(this);

    private TrackQueue trackQueue = null;
    private AudioManager audioManager;
    private int playPosition = -1;

    private boolean pausedByFocusLoss = false;

    private Equalizer equalizer;
    /** 0 off, 1 to 5 presets, 6 custom. */
    private short equalizerMode = 0;
    private boolean equalizerEnabled = false;
    /** The levels in use, one a slider; re-applied to every new audio session. */
    private short[] bandLevels = new short[customBandLevels.length];

    private BroadcastReceiver actionReceiver = new PlayerActionReceiver(this);
    private BroadcastReceiver notificationReceiver = new MusicNotificationReceiver(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("PlayerService", "onStartCommand");
        readStartPosition(intent);
        startPlayback();

        // A start without "start_play_position" (MainActivity, or a restart with a null intent)
        // leaves playPosition -1, so startPlayback does nothing.
        return START_STICKY;
    }

    private void readStartPosition(Intent intent) {
        if (intent != null) {
            playPosition = intent.getIntExtra("start_play_position", -1);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("PlayerService", "onCreate");

        trackQueue = TrackQueue.getInstance(this);
        loadCustomBandLevels();
        registerReceivers();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        releaseEqualizer();
        audioManager.abandonAudioFocus(this);
        unregisterReceivers();
    }

    /**
     * The timer, equalizer and gesture actions arrive as local broadcasts. The notification actions
     * use a global receiver, because notification intents are delivered by the system.
     */
    private void registerReceivers() {
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("TIMER_PAUSE_MUSIC_ACTION");
        actionFilter.addAction("EQUALIZER_ACTION");
        actionFilter.addAction("play_action_external");
        actionFilter.addAction("pause_action_external");
        actionFilter.addAction("next_action_external");
        actionFilter.addAction("previous_action_external");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, actionFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("notification_next_action");
        filter.addAction("notification_play_action");
        filter.addAction("notification_pause_action");
        filter.addAction("notification_delete_action");
        registerReceiver(notificationReceiver, filter);
    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        unregisterReceiver(notificationReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setShuffleEnabled(boolean enabled) {
        trackQueue.setShuffle(enabled);
    }

    public boolean isShuffleEnabled() {
        return trackQueue.isShuffle();
    }

    /**
     * The current player, or null before the first track; the visualizer reads its audio session.
     */
    public PlaybackControl getPlaybackControl() {
        return mediaPlayer;
    }

    public boolean requestAudioFocus() {
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Permanent loss pauses; transient loss pauses and sets the flag, so the next gain resumes.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch(focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (pausedByFocusLoss && requestAudioFocus()) {
                    play();
                    pausedByFocusLoss = false;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isPlaying()) {
                    pausedByFocusLoss = true;
                    pause();
                }
                break;
        }
    }

    /**
     * When a track ends, playback moves on by the queue's rules.
     */
    @Override
    public void onCompletion(PlaybackControl player) {
        Logger.debug("PlayerService", "onComplete");
        playNext();
    }

    @Override
    public void onReady(PlaybackControl player) {
        Logger.debug("PlayerService", "onReady");
        sendLocalBroadcast("state_ready_action");
    }

    /**
     * ExoAudioDebugListener hands the player's audio session id here. Every new player brings a new
     * session, so the Equalizer is made again on it.
     */
    @Override
    public void onProgress(int audioSessionId) {
        Logger.debug("PlayerService", "audioSessionId: " + audioSessionId);
        attachEqualizer(audioSessionId);
        sendLocalBroadcast("audio_session_id_ready");
    }

    //Initialize mediaplayer
    private void initMediaPlayer() {
        Logger.info("PlayerService", "initMediaPlayer");
        // Every track gets a fresh player.
        releaseMediaPlayer();
        mediaPlayer = (ExoMusicPlayer) PlayerFactory.createMusicPlayer(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            Logger.info("PlayerService", "releaseMediaPlayer");
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void startPlayback() {
        Logger.debug("PlayerService", "onStartPlay");
        if (trackQueue != null) {
            ArrayList tracks = trackQueue.getTracks();
            // Only an index inside the list plays.
            if (!tracks.isEmpty() && playPosition >= 0 && playPosition < tracks.size()) {
                Track track = (Track) tracks.get(playPosition);
                trackQueue.setCurrentTrack(track);
                prepareTrack(track);
            }
        }
    }

    private boolean prepareTrack(Track track) {
        Logger.debug("PlayerService", "onSetupPlayer");
        if (requestAudioFocus()) {
            initMediaPlayer();

            trackQueue.setCurrentTrack(track);
            if (track == null) {
                // The end of the queue: playback stops and the screens close or hide.
                sendLocalBroadcast("no_track_action");
                removeNotification();
                return false;
            }
            if (TextUtils.isEmpty(track.getPath())) {
                // A track with no path is skipped by moving on to the next one.
                playNext();
                return false;
            }
            // Music is now the current kind: the lists mark the row and the mini player follows
            // music. VideoPlayerService turns it off again.
            trackQueue.setEnabled(true);
            try {
                mediaPlayer.setListener(this);
                mediaPlayer.load(track.getPath());
                mediaPlayer.play();
                trackQueue.addToHistory(track);
                updateNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public void playNext() {
        if (trackQueue != null) {
            Track track = trackQueue.getNextTrack();
            if (prepareTrack(track)) {
                sendLocalBroadcast("next_action");
            }
        }
    }

    public void playPrevious() {
        if (trackQueue != null) {
            Track track = trackQueue.getPreviousTrack();
            if (track == null) {
                // At the first track previous starts it again rather than ending playback.
                track = trackQueue.getCurrentTrack();
            }
            if (prepareTrack(track)) {
                sendLocalBroadcast("previous_action");
            }
        }
    }

    public void next() {
        playNext();
    }

    public void previous() {
        playPrevious();
    }

    public void play() {
        if (requestAudioFocus()) {
            if (mediaPlayer != null) {
                mediaPlayer.play();
                sendLocalBroadcast("play_action");
                updateNotification();
            } else {
                if (trackQueue != null) {
                    prepareTrack(trackQueue.getCurrentTrack());
                    sendLocalBroadcast("play_action");
                }
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            sendLocalBroadcast("pause_action");
            updateNotification();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * True while playing; the notification shows pause then, play otherwise.
     */
    public boolean getPlaybackState() {
        return isPlaying();
    }

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Percent of the music stream's max volume, or -1 when there is no AudioManager or the max is 0.
     */
    public int getVolumePercent() {
        int percent = -1;
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (maxVolume != 0) {
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                percent = currentVolume * 100 / maxVolume;
            }
        }
        return percent;
    }

    public void setVolumePercent(int newPercent) {
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int newVolume = maxVolume * newPercent / 100;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        }
    }

    public RepeatMode cycleRepeatMode() {
        RepeatMode next = trackQueue.getRepeatMode().next();
        trackQueue.setRepeatMode(next);
        return next;
    }

    public RepeatMode getRepeatMode() {
        return trackQueue.getRepeatMode();
    }

    public short getEqualizerMode() {
        return equalizerMode;
    }

    public short[] getBandLevels() {
        return bandLevels;
    }

    /**
     * EqualizerFragment's "EQUALIZER_ACTION". A mode message carries "EQUALIZER_STATUS" and
     * "EQUALIZER_MODE"; a band message carries "EQUALIZER_MODE" 6, "EQUALIZER_BAND" and
     * "EQUALIZER_BAND_LEVEL" and no status, so it leaves the equalizer on or off. The numbers are
     * put as shorts.
     */
    void applyEqualizer(Intent intent) {
        equalizerMode = intent.getShortExtra("EQUALIZER_MODE", equalizerMode);
        if (intent.hasExtra("EQUALIZER_BAND")) {
            short band = intent.getShortExtra("EQUALIZER_BAND", (short) 0);
            bandLevels[band] = intent.getShortExtra("EQUALIZER_BAND_LEVEL", (short) 0);
            setEqualizerBand(band);
        } else {
            equalizerEnabled = intent.getBooleanExtra("EQUALIZER_STATUS", false);
            short[] levels = getModeLevels(equalizerMode);
            if (levels != null) {
                System.arraycopy(levels, 0, bandLevels, 0, bandLevels.length);
            }
            applyEqualizerSettings();
        }
    }

    private short[] getModeLevels(short mode) {
        switch (mode) {
            case 0:
                return offBandLevels;
            case 1:
                return presetOneLevels;
            case 2:
                return presetTwoLevels;
            case 3:
                return presetThreeLevels;
            case 4:
                return presetFourLevels;
            case 5:
                return presetFiveLevels;
            case 6:
                return customBandLevels;
        }
        return null;
    }

    private void loadCustomBandLevels() {
        SharedPreferences prefs = getSharedPreferences("player_service_pref_file", MODE_PRIVATE);
        for (int i = 0; i < customBandLevels.length; i++) {
            customBandLevels[i] = (short) prefs.getInt("EQ_BAND_" + i, 0);
        }
    }

    /**
     * Makes a new Equalizer on the session and gives it the held mode and levels.
     */
    private void attachEqualizer(int audioSessionId) {
        releaseEqualizer();
        try {
            equalizer = new Equalizer(0, audioSessionId);
            applyEqualizerSettings();
        } catch (RuntimeException e) {
            // The effect is not available on this session; playback goes on without it.
            e.printStackTrace();
            equalizer = null;
        }
    }

    private void releaseEqualizer() {
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
    }

    private void applyEqualizerSettings() {
        if (equalizer != null) {
            for (short band = 0; band < bandLevels.length; band++) {
                setEqualizerBand(band);
            }
            equalizer.setEnabled(equalizerEnabled);
        }
    }

    /**
     * Bands the device's Equalizer lacks are skipped.
     */
    private void setEqualizerBand(short band) {
        if (equalizer != null && band < equalizer.getNumberOfBands()) {
            equalizer.setBandLevel(band, bandLevels[band]);
        }
    }

    private void sendLocalBroadcast(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The notification is built asynchronously by MusicNotificationTask. It is skipped while the
     * video player is in use (the track queue is off), because both services show notification id 1.
     */
    private void updateNotification() {
        if (!trackQueue.isEnabled()) {
            return;
        }
        Track track = trackQueue.getCurrentTrack();
        if (track == null) {
            removeNotification();
        } else {
            MusicNotificationTask task = new MusicNotificationTask(this, track);
            task.execute();
        }
    }

    final void removeNotification() {
        // Removes the notification shown while running in the foreground.
        stopForeground(true);
    }
}
