/*
 * Drives the music screen from a bound PlayerService. On resume it binds the service, registers a
 * local broadcast receiver and schedules the interstitial. onServiceConnected stores the service,
 * and refreshPlaybackInfo then pushes its state into the views and starts a one-second progress
 * loop on the shared handler. Button clicks, seek and volume listeners and list clicks all call
 * back into playerService after a null check. onPause cancels the pending runnables, unregisters
 * the receiver, unbinds and clears the field. The pages and the playing list share one area, and
 * togglePlayingList cross-fades between them.
 */
package com.sollavex.media.music.player.ui.player;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollavex.media.music.player.model.RepeatMode;
import com.sollavex.media.music.player.ui.media.model.Track;
import com.sollavex.media.music.player.ui.media.model.TrackQueue;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.music.player.util.ThemeColors;
import com.sollavex.media.music.player.util.TimeFormatter;
import com.sollavex.media.player.R;

/**
 * Music controls bound to PlayerService, over a pager (cover art, equalizer, visualizer) that
 * cross-fades with the playing list. The binding and the broadcast receiver live only between
 * onResume and onPause, so playerService is null outside that window.
 */
public class MusicPlayerFragment extends Fragment implements ServiceConnection, View.OnClickListener {

    /** How long the screen shows before the interstitial is asked for. */
    private static final long ADMOB_DELAY = 5000;
    /**
     * Each half of the cross-fade lasts this long, so a full toggle takes about 600 ms, because
     * the fade-in starts only after the fade-out ends.
     */
    private static final long FADE_DURATION = 300;

    /**
     * Set in onCreateView before bindViews runs, because every view lookup goes through it.
     */
    View rootView = null;

    private View pagerLayout;
    private ViewPager viewPager;
    private PlayerPagerAdapter pagerAdapter;
    private SimpleViewPagerIndicator pagerIndicator;
    /**
     * Package-visible for the listeners. Its visibility is the only state togglePlayingList uses
     * to choose which way to fade.
     */
    ListView trackListView;
    private PlayingListAdapter trackListAdapter;

    private TextView currentTimeText = null;
    private TextView durationText = null;
    private SeekBar seekBar = null;
    private ImageView pauseButton;
    private ImageView nextButton;
    private ImageView previousButton;
    private ImageView playButton;
    private ImageView shuffleButton;
    private ImageView repeatButton;
    /**
     * Its progress is read as a percent of the music stream's maximum volume, both when
     * MusicVolumeUpdater sets it and when MusicVolumeChangeListener writes it back.
     */
    SeekBar volumeSeekBar;

    /**
     * Non-null only from onServiceConnected until onPause. Every use checks for null first.
     */
    PlayerService playerService;

    /** The fade-in of a cross-fade, started by MusicFadeAnimatorListener when the fade-out ends. */
    Animator animator;

    /**
     * Created with the fragment, so it posts to the Looper of the creating thread. Both
     * progressRunnable and admobRunnable run on it, which is why onPause removes both.
     */
    final Handler handler = new Handler();
    /**
     * One shared instance, so removeCallbacks can cancel the pending run before a new one is
     * posted.
     */
    final Runnable progressRunnable = new MusicProgressRunnable(this);
    private final Runnable admobRunnable = new AdmobRefreshRunnable(this);

    private SeekBar.OnSeekBarChangeListener seekListener = new MusicSeekStopListener(this);
    private SeekBar.OnSeekBarChangeListener volumeListener = new MusicVolumeChangeListener(this);
    private BroadcastReceiver playbackReceiver = new MusicPlaybackReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.music_player_fragment, container, false);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        pagerLayout = rootView.findViewById(R.id.player_pager_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.player_view_pager);
        pagerIndicator = (SimpleViewPagerIndicator) rootView.findViewById(R.id.player_pager_indicator);
        trackListView = (ListView) rootView.findViewById(R.id.playing_list_view);

        nextButton = (ImageView) rootView.findViewById(R.id.next_btn);
        previousButton = (ImageView) rootView.findViewById(R.id.previous_btn);
        playButton = (ImageView) rootView.findViewById(R.id.play_btn);
        pauseButton = (ImageView) rootView.findViewById(R.id.pause_btn);
        shuffleButton = (ImageView) rootView.findViewById(R.id.shuffle_btn);
        repeatButton = (ImageView) rootView.findViewById(R.id.repeat_btn);
        currentTimeText = (TextView) rootView.findViewById(R.id.seekbar_duration_current_time);
        durationText = (TextView) rootView.findViewById(R.id.seekbar_duration_time);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar_duration);
        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.volume_bar);

        // The pages are fragments nested in this one, so they use the child fragment manager.
        pagerAdapter = new PlayerPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new MusicPageChangeListener(this));
        pagerIndicator.setViewPager(viewPager, getResources().getStringArray(R.array.player_pager_titles));

        trackListAdapter = new PlayingListAdapter(getActivity());
        trackListView.setAdapter(trackListAdapter);
        trackListView.setOnItemClickListener(new MusicItemClickListener(this));

        seekBar.setOnSeekBarChangeListener(seekListener);
        volumeSeekBar.setOnSeekBarChangeListener(volumeListener);

        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);

        // Runs last, after the buttons it tints have been found.
        applyThemeColor();
    }

    private void applyThemeColor() {
        int primaryColor = ThemeColors.getThemeColor(getActivity());
        // -1 means no theme color is set, so the icons keep their default tint.
        if (primaryColor != -1) {
            // Only the four transport buttons are tinted. Shuffle and repeat get their colors from
            // their own state in updateShuffleIcon and updateRepeatIcon.
            nextButton.setColorFilter(primaryColor);
            previousButton.setColorFilter(primaryColor);
            playButton.setColorFilter(primaryColor);
            pauseButton.setColorFilter(primaryColor);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shuffle_btn:
                toggleShuffle();
                break;

            case R.id.repeat_btn:
                // cycleRepeatMode returns the mode it just stored, so the icon always shows what
                // the queue now holds.
                if (playerService != null) {
                    updateRepeatIcon(playerService.cycleRepeatMode());
                }
                break;

            case R.id.previous_btn:
                if (playerService != null) {
                    playerService.playPrevious();
                }
                break;

            case R.id.play_btn:
                if (playerService != null) {
                    playerService.play();
                }
                break;

            case R.id.pause_btn:
                if (playerService != null) {
                    playerService.pause();
                }
                break;

            case R.id.next_btn:
                if (playerService != null) {
                    playerService.playNext();
                }
                break;
        }
    }

    private void toggleShuffle() {
        if (playerService != null) {
            // The shuffle flag lives in TrackQueue. It is read back after being set, so the icon
            // follows the queue's actual value.
            playerService.setShuffleEnabled(!playerService.isShuffleEnabled());
            updateShuffleIcon(playerService.isShuffleEnabled());
        }
    }

    private void updateShuffleIcon(boolean shuffleEnabled) {
        shuffleButton.setColorFilter(getResources().getColor(shuffleEnabled ? R.color.shuffle_ic_on_color : R.color.button_ic_default_color));
    }

    private void updateRepeatIcon(RepeatMode mode) {
        // A mode outside these three cases leaves the icon unchanged.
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

    /**
     * The row position is the track index in TrackQueue, which the service plays as a start
     * position.
     */
    static void playTrackAt(MusicPlayerFragment fragment, int index) {
        // The index is handed over by starting the service, not through the binding.
        // onStartCommand plays it, and an index outside the queue plays nothing.
        Intent intent = new Intent(fragment.getActivity(), PlayerService.class);
        intent.putExtra("start_play_position", index);
        fragment.getActivity().startService(intent);
    }

    /**
     * Cross-fades between the pages and the playing list: the shown view fades in once the
     * hidden one has faded out. The list is scrolled to the current track when it shows.
     */
    void togglePlayingList() {
        // A list that is GONE or INVISIBLE counts as hidden. For example, with the list GONE,
        // showList is true, the pager fades out and the list fades in.
        boolean showList = trackListView.getVisibility() != View.VISIBLE;
        View hiddenView = showList ? pagerLayout : trackListView;
        View shownView = showList ? trackListView : pagerLayout;
        if (showList) {
            // The list is refreshed before it fades in, so its current-track mark is up to date.
            trackListAdapter.notifyDataSetChanged();
        }
        // Zeroed first so the incoming view starts transparent when its fade-in begins later.
        shownView.setAlpha(0f);
        // Stored, not started. It has to wait for the fade-out, and MusicFadeAnimatorListener
        // starts it.
        animator = ObjectAnimator.ofFloat(shownView, "alpha", 0f, 1f).setDuration(FADE_DURATION);
        Animator fadeOut = ObjectAnimator.ofFloat(hiddenView, "alpha", 1f, 0f).setDuration(FADE_DURATION);
        fadeOut.addListener(new MusicFadeAnimatorListener(this, hiddenView, shownView, showList));
        fadeOut.start();
    }

    /**
     * Exactly one of play and pause is visible at a time.
     */
    final void updatePlayPauseVisibility(boolean isPlaying) {
        playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug("MusicPlayerFragment", "onServiceConnected");
        // The cast only holds for the binder PlayerService returns from onBind.
        playerService = ((PlayerServiceBinder) service).getService();
        // Runs after the assignment, because refreshPlaybackInfo does nothing while playerService
        // is null.
        refreshPlaybackInfo();
        // Reads the volume once right away. Later reads come from key presses through
        // refreshVolumeDelayed.
        new MusicVolumeUpdater(this).run();
    }

    /**
     * Left empty, so playerService stays set until onPause clears it.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent playerIntent = new Intent(getActivity(), PlayerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The connection arrives later
        // through onServiceConnected, so playerService is still null when onResume returns.
        getActivity().bindService(playerIntent, this, Context.BIND_AUTO_CREATE);
        registerPlaybackReceiver();
        // The interstitial request runs 5 s after every resume, unless onPause removes it first.
        handler.postDelayed(admobRunnable, ADMOB_DELAY);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both runnables are removed so that nothing posted earlier runs after the service is
        // released.
        handler.removeCallbacks(admobRunnable);
        handler.removeCallbacks(progressRunnable);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(playbackReceiver);
        // unbindService throws IllegalArgumentException when this connection is not bound, and
        // that case is ignored.
        try {
            getActivity().unbindService(this);
        } catch (IllegalArgumentException ie) {
            //ignore
        } finally {
            // The field is cleared in finally, so it is null after onPause whether or not the
            // unbind threw.
            playerService = null;
        }
    }

    /**
     * Pushes the service's state into the views: title, cover page, duration, buttons and the
     * playing list's mark.
     */
    final void refreshPlaybackInfo() {
        if (playerService != null) {
            // The title comes from the TrackQueue singleton, not from the service.
            Track track = TrackQueue.getInstance(getActivity()).getCurrentTrack();
            if (track != null) {
                getActivity().setTitle(track.getTitle());
            }
            // The cover page exists only once the pager has built it.
            CoverArtFragment coverArtFragment = pagerAdapter.getCoverArtFragment();
            // getView is null until the cover page has created its views, so refreshTrackInfo runs
            // only on a page that has a layout.
            if (coverArtFragment != null && coverArtFragment.getView() != null) {
                coverArtFragment.refreshTrackInfo();
            }
            long playbackDuration = playerService.getDuration();
            durationText.setText(TimeFormatter.formatDuration(playbackDuration));
            // The bar's maximum is the duration itself, so progress and max share one unit. The
            // long is narrowed to int.
            seekBar.setMax((int) playbackDuration);
            updatePlayPauseVisibility(playerService.isPlaying());
            updateShuffleIcon(playerService.isShuffleEnabled());
            updateRepeatIcon(playerService.getRepeatMode());
            // The list adapter is refreshed on every refresh, so the playing mark moves with the
            // track even while the list is hidden.
            trackListAdapter.notifyDataSetChanged();
            startProgressUpdates();
        }
    }

    /**
     * Shows the position and runs again a second later while the service is bound. A pending run
     * is dropped first, so repeated refreshes keep a single loop.
     */
    final void startProgressUpdates() {
        // Dropping the pending run keeps a single loop. Without it, two refreshes in a row would
        // leave two runs, each posting itself every second.
        handler.removeCallbacks(progressRunnable);
        if (playerService != null) {
            long current = playerService.getCurrentPosition();
            currentTimeText.setText(TimeFormatter.formatDuration(current));
            seekBar.setProgress((int) current);
            // The loop stops by itself once playerService is null, because the next run reposts
            // nothing.
            handler.postDelayed(progressRunnable, 1000);
        }
    }

    /**
     * These action strings must match the ones PlayerService sends through LocalBroadcastManager.
     */
    private void registerPlaybackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("next_action");
        filter.addAction("previous_action");
        filter.addAction("pause_action");
        filter.addAction("play_action");
        filter.addAction("state_ready_action");
        filter.addAction("no_track_action");
        // Registered on each resume and unregistered on each pause, so registrations never pile
        // up.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(playbackReceiver, filter);
    }

    /**
     * The 100 ms delay lets the key press change the stream volume before the bar reads it.
     */
    public void refreshVolumeDelayed() {
        // A fresh Handler is used, so onPause does not remove this run. If it fires after the
        // service is cleared, MusicVolumeUpdater's null check makes it do nothing.
        new Handler().postDelayed(new MusicVolumeUpdater(this), 100);
    }
}
