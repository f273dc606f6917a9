/*
 * Plays the videos in the shared VideoQueue through one ExoVideoPlayer and handles audio focus,
 * notifications and control broadcasts. onStartCommand reads the "start_play_position" extra and
 * starts the video at that index. prepareTrack is the common path for start, next, previous and
 * play-from-idle: it requests focus, rebuilds the player, loads and plays the path, records
 * history and updates the notification. State changes go out as local broadcasts that
 * VideoPlayerFragment listens for. Bound clients reach this instance through the binder that
 * onBind returns.
 */
package com.sollavex.media.music.player.ui.player;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.sollavex.media.music.player.model.RepeatMode;
import com.sollavex.media.music.player.ui.media.model.TrackQueue;
import com.sollavex.media.music.player.ui.media.model.VideoItem;
import com.sollavex.media.music.player.ui.media.model.VideoQueue;
import com.sollavex.media.music.player.util.Logger;

import java.util.ArrayList;

public class VideoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener, PlayerCallback {

    /**
     * Recreated by every successful focus request in prepareTrack. It is null before the first
     * load and after release.
     */
    private ExoVideoPlayer mediaPlayer;

    private VideoPlayerServiceBinder binder = new VideoPlayerServiceBinder(this);

    private VideoQueue videoQueue = null;
    private AudioManager audioManager;
    private NotificationManager notificationManager;
    /**
     * A value of -1 means no start index. startPlayback ignores any index outside the video list.
     */
    private int playPosition = -1;

    /**
     * Set only when a transient focus loss paused playback, so regaining focus resumes only that
     * kind of pause. A pause after a permanent loss stays paused.
     */
    private boolean pausedByFocusLoss = false;

    private BroadcastReceiver notificationReceiver = new VideoNotificationReceiver(this);
    private BroadcastReceiver timerReceiver = new TimerPauseReceiver(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("VideoPlayerService", "onStartCommand");
        readStartPosition(intent);
        startPlayback();

        // START_STICKY lets the system restart the service with a null intent. playPosition is
        // then still -1, so startPlayback plays nothing.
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
        Logger.debug("VideoPlayerService", "onCreate");

        videoQueue = VideoQueue.getInstance(this);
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
        audioManager.abandonAudioFocus(this);
        unregisterReceivers();
    }

    private void registerReceivers() {
        IntentFilter timerFilter = new IntentFilter();
        // The timer pause arrives as a local broadcast. The notification actions are registered
        // with the system receiver instead, because notification intents are delivered by the
        // system, not by LocalBroadcastManager.
        timerFilter.addAction("TIMER_PAUSE_MUSIC_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(timerReceiver, timerFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("video_notification_next_action");
        filter.addAction("video_notification_play_action");
        filter.addAction("video_notification_pause_action");
        filter.addAction("video_notification_delete_action");
        registerReceiver(notificationReceiver, filter);
    }

    private void unregisterReceivers() {
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
        }
        if (timerReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(timerReceiver);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setShuffleEnabled(boolean enabled) {
        videoQueue.setShuffle(enabled);
    }

    public boolean isShuffleEnabled() {
        return videoQueue.isShuffle();
    }

    public PlaybackControl getPlayer() {
        return mediaPlayer;
    }

    public boolean requestAudioFocus() {
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch(focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                pause();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Focus is requested again before resuming, and the flag is cleared only once
                // playback restarts.
                if (pausedByFocusLoss && requestAudioFocus()) {
                    play();
                    pausedByFocusLoss = false;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Only a pause that interrupts actual playback sets the flag, so a video that was
                // already paused does not start on regain.
                if (isPlaying()) {
                    pausedByFocusLoss = true;
                    pause();
                }
                break;

        }
    }

    @Override
    public void onCompletion(PlaybackControl player) {
        Logger.debug("VideoPlayerService", "onComplete");
        // Completion takes the same path as the next button.
        playNext();
    }

    @Override
    public void onReady(PlaybackControl player) {
        Logger.debug("VideoPlayerService", "onReady" );
        sendLocalBroadcast("video_state_ready_action");
        Logger.debug("VideoPlayerService", "getPlaybackDuration:" + getDuration());
    }

    @Override
    public void onProgress(int audioSessionId) {
        Logger.debug("VideoPlayerService", "audioSessionId: " + audioSessionId );
        Logger.debug("VideoPlayerService", "mPlayer.getAudioSessionId(): " + mediaPlayer.getAudioSessionId() );
    }

    //Initialize mediaplayer
    private void initMediaPlayer() {
        Logger.info("VideoPlayerService", "initMediaPlayer");
        // The old player is released first, so at most one player exists at a time. After the
        // release, mediaPlayer is always null.
        releaseMediaPlayer();
        if (mediaPlayer == null) {
            mediaPlayer = (ExoVideoPlayer) PlayerFactory.createVideoPlayer(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            Logger.info("VideoPlayerService", "releaseMediaPlayer");
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void startPlayback() {
        Logger.debug("VideoPlayerService", "onStartPlay");
        if (videoQueue != null) {
            ArrayList<VideoItem> videos = videoQueue.getVideos();
            // With 3 videos, positions 0 to 2 play and -1 or 3 do nothing.
            if (!videos.isEmpty() && playPosition >= 0 && playPosition < videos.size()) {

                TrackQueue trackQueue = TrackQueue.getInstance(this);
                if (trackQueue != null) {
                    // Disabling the track queue matters because updateNotification returns early
                    // while that queue is enabled.
                    trackQueue.setEnabled(false);
                }
                VideoItem video = videos.get(playPosition);
                videoQueue.setCurrentVideo(video);
                prepareTrack(video);
            }
        }
    }

    private boolean prepareTrack(VideoItem video) {
        Logger.debug("VideoPlayerService", "onSetupPlayer");
        // If focus is denied, nothing is loaded but the method still returns true, so playNext and
        // playPrevious still broadcast.
        if (requestAudioFocus()) {
            initMediaPlayer();

            videoQueue.setCurrentVideo(video);
            // A null video, such as when the queue has nothing next, sends video_no_track_action,
            // drops the notification and returns false so no next or previous broadcast follows.
            if (video == null) {
                sendLocalBroadcast("video_no_track_action");
                removeNotification();
                return false;
            }
            // A video with an empty path is skipped by moving on to the next one.
            if (TextUtils.isEmpty(video.getPath())) {
                playNext();
                return false;
            }
            try {
                mediaPlayer.setListener(this);
                mediaPlayer.load(video.getPath());
                mediaPlayer.play();
                videoQueue.addToHistory(video);
                updateNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public void playNext() {
        if (videoQueue != null) {
            VideoItem videoItem = videoQueue.getNextVideo();
            if (prepareTrack(videoItem)) {
                sendLocalBroadcast("video_next_action");
            }
        }
    }

    public void playPrevious() {
        if (videoQueue != null) {
            VideoItem videoItem = videoQueue.getPreviousVideo();
            if (prepareTrack(videoItem)) {
                sendLocalBroadcast("video_previous_action");
            }
        }
    }

    public void play() {
        // Resumes the existing player if there is one. Otherwise it prepares the queue's current
        // video from scratch.
        if (requestAudioFocus()) {
            if (mediaPlayer != null) {
                mediaPlayer.play();
                sendLocalBroadcast("video_play_action");
                updateNotification();
            } else {
                if (videoQueue != null) {
                    VideoItem first = videoQueue.getCurrentVideo();
                    prepareTrack(first);
                    sendLocalBroadcast("video_play_action");
                }
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            sendLocalBroadcast("video_pause_action");
            updateNotification();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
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

    public int getVolumePercent() {
        int percent = -1;
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (maxVolume != 0) {
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Integer division truncates: a volume of 7 out of 15 gives 700 / 15 = 46.
                percent = currentVolume * 100 / maxVolume;
            }
        }
        return percent;
    }

    public void setVolumePercent(int newPercent) {
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (maxVolume != 0 || newPercent == 0) {
                // Converts back to a stream level: 50 percent of a maximum of 15 gives 750 / 100 =
                // 7.
                int newVolume = maxVolume * newPercent / 100;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
            }
        }
    }

    public RepeatMode cycleRepeatMode() {
        // The next mode is stored on the queue, and getRepeatMode reads it back from there.
        RepeatMode next = videoQueue.getRepeatMode().next();
        videoQueue.setRepeatMode(next);
        return next;
    }

    public RepeatMode getRepeatMode() {
        return videoQueue.getRepeatMode();
    }

    private void sendLocalBroadcast(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The notification is built asynchronously by VideoNotificationTask. It is skipped while the
     * track queue is enabled.
     */
    private void updateNotification() {
        TrackQueue tq = TrackQueue.getInstance(this);
        if (tq != null && tq.isEnabled()) {
            return;
        }

        if (videoQueue == null) {
            removeNotification();
        } else {
            VideoItem video = videoQueue.getCurrentVideo();
            if (video == null) {
                removeNotification();
            } else {
                // The notification itself is built in the background by VideoNotificationTask for
                // the current video.
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                VideoNotificationTask task = new VideoNotificationTask(this, video);
                task.execute();
            }
        }
    }

    final void removeNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // stopForeground(true) leaves the foreground state and removes the notification posted
        // with it.
        stopForeground(true);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the app away stops the service, and onDestroy then releases the player and the
        // receivers.
        stopSelf();
    }
}
