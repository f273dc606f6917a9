/*
 * Shows a video with its playback controls and drives a VideoPlayerService through a bound
 * connection. onResume binds the service and registers the local playback receiver, and onPause
 * undoes both. playerService is non-null only between onServiceConnected and unbinding, which is
 * why every control checks it. On connect, refreshPlaybackInfo attaches the service's player to
 * the view, sets the duration, play/pause, shuffle and repeat states, and starts a one-second
 * progress loop through handler and progressRunnable. Seek, volume, progress and broadcast
 * handling are done by helper objects, each constructed with a reference to this fragment.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.sollavex.media.music.player.model.RepeatMode;
import com.sollavex.media.music.player.ui.media.model.VideoItem;
import com.sollavex.media.music.player.ui.media.model.VideoQueue;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.music.player.util.ThemeColors;
import com.sollavex.media.music.player.util.TimeFormatter;
import com.sollavex.media.player.R;

public class VideoPlayerFragment extends Fragment implements ServiceConnection, View.OnClickListener {

    private View rootView = null;

    private SimpleExoPlayerView playerView;
    private TextView currentTimeText = null;
    private TextView durationText = null;
    private SeekBar seekBar = null;
    private LinearLayout controlLayout = null;
    private LinearLayout headerLayout = null;
    private ImageView pauseButton;
    private ImageView nextButton;
    private ImageView previousButton;
    private ImageView playButton;
    private ImageView shuffleButton;
    private ImageView repeatButton;
    SeekBar volumeBar;

    /**
     * Set in onServiceConnected and cleared in unbindPlayerService. Any call made outside that
     * window is a no-op.
     */
    VideoPlayerService playerService;

    /**
     * A Handler made with no arguments uses the looper of the thread that constructs this
     * fragment, so the progress runnable runs on that thread.
     */
    final Handler handler = new Handler();
    final Runnable progressRunnable = new VideoProgressRunnable(this);


    private SeekBar.OnSeekBarChangeListener seekListener = new VideoSeekBarListener(this);
    private BroadcastReceiver playbackReceiver = new VideoPlaybackReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_player_fragment, container, false);

        playerView = (SimpleExoPlayerView) rootView.findViewById(R.id.simple_exo_player_view);
        bindViews();

        return rootView;
    }

    private void bindViews() {
        // Most controls are part of the SimpleExoPlayerView's own layout, so they are looked up
        // inside playerView.
        controlLayout = (LinearLayout) playerView.findViewById(R.id.video_control_layout);
        headerLayout = (LinearLayout) playerView.findViewById(R.id.video_player_header_ui);
        nextButton = (ImageView) playerView.findViewById(R.id.next_btn);
        previousButton = (ImageView) playerView.findViewById(R.id.previous_btn);
        playButton = (ImageView) playerView.findViewById(R.id.play_btn);
        pauseButton = (ImageView) playerView.findViewById(R.id.pause_btn);
        shuffleButton = (ImageView) playerView.findViewById(R.id.shuffle_btn);
        repeatButton = (ImageView) playerView.findViewById(R.id.repeat_btn);

        currentTimeText = (TextView) playerView.findViewById(R.id.seekbar_duration_current_time);
        durationText = (TextView) playerView.findViewById(R.id.seekbar_duration_time);
        seekBar = (SeekBar)playerView.findViewById(R.id.seekbar_duration);
        // The volume bar is looked up in the fragment root, outside the player view.
        volumeBar = (SeekBar) rootView.findViewById(R.id.volume_bar);

        seekBar.setOnSeekBarChangeListener(seekListener);
        // volumeListener is declared further down, but all field initializers run when the
        // fragment is constructed, so it is already set by the time onCreateView runs.
        volumeBar.setOnSeekBarChangeListener(volumeListener);

        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);

        applyThemeColor();
    }

    public void applyThemeColor(){
        int primaryColor = ThemeColors.getThemeColor(getActivity());
        // A value of -1 skips tinting and leaves the icons in their layout colors.
        if (primaryColor != -1) {
            nextButton.setColorFilter(primaryColor);
            previousButton.setColorFilter(primaryColor);
            playButton.setColorFilter(primaryColor);
            pauseButton.setColorFilter(primaryColor);
            nextButton.setColorFilter(primaryColor);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.shuffle_btn:
                toggleShuffle();
                break;

            case R.id.repeat_btn:
                toggleRepeat();
                break;

            case R.id.previous_btn:
                playPrevious();
                break;

            case R.id.play_btn:
                startPlayback();
                break;

            case R.id.pause_btn:
                pausePlayback();
                break;

            case R.id.next_btn:
                playNext();
                break;
        }
    }

    private void toggleRepeat() {
        if (playerService != null) {
            // The service advances the mode, stores it and returns it, so the icon shows the mode
            // that was actually saved.
            RepeatMode repeatMode = playerService.cycleRepeatMode();
            updateRepeatIcon(repeatMode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int color = getResources().getColor(R.color.player_bottom_bg_color);
        // In landscape the header is hidden and the control bar takes the video-control
        // background. Portrait restores the header and the bottom-bar color.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            color = getResources().getColor(R.color.video_control_bg_color);
            headerLayout.setVisibility(View.GONE);
        } else {
            color = getResources().getColor(R.color.player_bottom_bg_color);
            headerLayout.setVisibility(View.VISIBLE);
        }
        controlLayout.setBackgroundColor(color);
    }

    /**
     * Each mode gets its own icon and tint. Off uses the default button color.
     */
    private void updateRepeatIcon(RepeatMode mode) {
        switch (mode) {
            case DONT_REPEAT:
                repeatButton.setImageResource(R.mipmap.player_rep_off_ic);
                repeatButton.setColorFilter(getResources().getColor(R.color.button_ic_default_color));
                break;

            case REPEAT_CURRENT:
                repeatButton.setImageResource(R.mipmap.player_rep_1_ic);
                repeatButton.setColorFilter(getResources().getColor(R.color.repeat_one_color));
                break;

            case REPEAT_ALL:
                repeatButton.setImageResource(R.mipmap.player_rep_all_ic);
                repeatButton.setColorFilter(getResources().getColor(R.color.repeat_all_color));
                break;
        }
    }

    private void toggleShuffle() {
        if (playerService != null) {
            boolean isShuffle = playerService.isShuffleEnabled();
            playerService.setShuffleEnabled(!isShuffle);
            // The state is read back from the service rather than using !isShuffle, so the icon
            // reflects what the queue stored.
            updateShuffleIcon(playerService.isShuffleEnabled());
        }
    }

    private void updateShuffleIcon(boolean shuffleEnabled) {
        if (shuffleEnabled) {
            shuffleButton.setColorFilter(getResources().getColor(R.color.shuffle_ic_on_color));
        } else {
            shuffleButton.setColorFilter(getResources().getColor(R.color.button_ic_default_color));
        }
    }

    private void playPrevious() {
        if (playerService != null) {
            playerService.playPrevious();
        }
    }

    private void playNext() {
        if (playerService != null) {
            playerService.playNext();
        }
    }

    private void pausePlayback() {
        if (playerService != null) {
            playerService.pause();
        }
    }

    private void startPlayback() {
        if (playerService != null) {
            playerService.play();
        }
    }

    /**
     * Exactly one of the play and pause buttons is visible at a time.
     */
    final void updatePlayPauseVisibility(boolean isPlaying) {
        playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug("VideoPlayerFragment", "onServiceConnected");
        // The cast relies on the service's onBind returning a VideoPlayerServiceBinder.
        playerService = ((VideoPlayerServiceBinder) service).getService();
        // The view is refreshed before the volume is synced, and both need the playerService that
        // was just set.
        refreshPlaybackInfo();
        syncVolumeBar();
    }

    /**
     * playerService keeps its reference here and is cleared only by unbindPlayerService.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent playerIntent = new Intent(getActivity(), VideoPlayerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. onServiceConnected arrives
        // later, not during this call.
        getActivity().bindService(playerIntent, this, Context.BIND_AUTO_CREATE);
        registerPlaybackReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        unbindPlayerService();
        unregisterPlaybackReceiver();
    }

    public void unbindPlayerService() {
        // unbindService throws IllegalArgumentException when this connection is not bound. That is
        // ignored, and the finally block clears playerService in either case.
        try {
            getActivity().unbindService(this);
        } catch (IllegalArgumentException ie) {
            //ignore
        } finally {
            playerService = null;
        }
    }

    /**
     * Finishing the activity when there is no player does not return, so the remaining reads still
     * run. getDuration then returns 0.
     */
    final void refreshPlaybackInfo() {
        if (playerService != null) {
            VideoItem videoItem = VideoQueue.getInstance(getActivity()).getCurrentVideo();
            if (videoItem != null) {
                getActivity().setTitle(videoItem.getTitle());
            }
            ExoVideoPlayer player = (ExoVideoPlayer) playerService.getPlayer();
            Logger.debug("VideoPlayerFragment", "player: " + player);
            if (player != null) {
                playerView.setPlayer(player.getPlayer());
            } else {
                getActivity().finish();
            }
            long playbackDuration = playerService.getDuration();
            Logger.debug("VideoPlayerFragment", "playbackDuration: " + playbackDuration);
            durationText.setText(TimeFormatter.formatDuration(playbackDuration));
            // The duration and the position both come from the same player, so the bar's maximum
            // and its progress are in the same units and compare directly.
            seekBar.setMax((int) playbackDuration);
            updatePlayPauseVisibility(playerService.isPlaying());
            updateShuffleIcon(playerService.isShuffleEnabled());
            updateRepeatIcon(playerService.getRepeatMode());
            startProgressUpdates();
        }
    }

    /**
     * Updates the time label and bar from the service, then posts progressRunnable one second
     * later. The post happens even when playerService is null.
     */
    final void startProgressUpdates() {
        if (playerService != null) {
            long current = playerService.getCurrentPosition();
            currentTimeText.setText(TimeFormatter.formatDuration(current));
            seekBar.setProgress((int) current);
        }
        handler.postDelayed(progressRunnable, 1000);
    }

    private void registerPlaybackReceiver() {
        IntentFilter filter = new IntentFilter();
        // These actions match the names VideoPlayerService sends through sendLocalBroadcast.
        filter.addAction("video_next_action");
        filter.addAction("video_previous_action");
        filter.addAction("video_pause_action");
        filter.addAction("video_play_action");
        filter.addAction("video_state_ready_action");
        filter.addAction("video_no_track_action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(playbackReceiver, filter);
    }

    private void unregisterPlaybackReceiver() {
        if (playbackReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(playbackReceiver);
        }
    }

    private SeekBar.OnSeekBarChangeListener volumeListener = new VideoVolumeChangeListener(this);

    protected void syncVolumeBar() {
        if (playerService != null) {
            int volumePercent = playerService.getVolumePercent();
            // getVolumePercent returns -1 when the stream's maximum volume is 0. The bar is then
            // left where it is.
            if (volumePercent != -1) {
                volumeBar.setProgress(volumePercent);
            }
        }
    }

    public void refreshVolumeDelayed() {
        // Each call posts on a new Handler with a 100 ms delay before VideoVolumeUpdater runs.
        new Handler().postDelayed(new VideoVolumeUpdater(this), 100);
    }
}
