/*
 * onResume binds PlayerService and VideoPlayerService and registers two LocalBroadcastManager
 * receivers; onPause undoes all four and drops the service references, so the bar listens only
 * while the fragment is resumed. The connections and receivers call back into the package-visible
 * refresh and update methods, which ask TrackQueue on every call which kind is current instead of
 * storing it. Views exist only after onCreateView, so the refresh methods and updateThemeColor
 * first check playerView.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.media.music.player.ui.media.PlaylistMediaHelper;
import com.sollavex.media.music.player.ui.media.model.Track;
import com.sollavex.media.music.player.ui.media.model.TrackQueue;
import com.sollavex.media.music.player.ui.media.model.VideoItem;
import com.sollavex.media.music.player.ui.media.model.VideoQueue;
import com.sollavex.media.music.player.util.ImageLoader;
import com.sollavex.media.music.player.util.ThemeColors;
import com.sollavex.media.player.R;

/**
 * Bar on the main screen with the current song, or the current video when music is not enabled
 * in TrackQueue. Both services and both sets of broadcasts drive the one bar, so every refresh
 * and update does nothing while the other kind is current. The bar hides with nothing current.
 */
public class MiniPlayerFragment extends Fragment implements View.OnClickListener {

    /**
     * Package-visible so that the receivers can hide it; it is null before onCreateView.
     */
    View playerView;
    /**
     * These are null while unbound; onPause clears both, and every use checks for null.
     */
    PlayerService musicService;
    VideoPlayerService videoService;

    private ImageView artView;
    private TextView titleText;
    private TextView artistText;
    private ImageView playButton;
    private ImageView pauseButton;

    private final ServiceConnection musicConnection = new MiniMusicConnection(this);
    private final ServiceConnection videoConnection = new MiniVideoConnection(this);
    private final BroadcastReceiver musicReceiver = new MiniMusicReceiver(this);
    private final BroadcastReceiver videoReceiver = new MiniVideoReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mini_player_layout, container, false);
        playerView = rootView.findViewById(R.id.mini_player_bar);
        artView = (ImageView) rootView.findViewById(R.id.mini_art_img);
        titleText = (TextView) rootView.findViewById(R.id.mini_title_tv);
        artistText = (TextView) rootView.findViewById(R.id.mini_artist_tv);
        playButton = (ImageView) rootView.findViewById(R.id.mini_play_btn);
        pauseButton = (ImageView) rootView.findViewById(R.id.mini_pause_btn);

        playerView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        rootView.findViewById(R.id.mini_next_btn).setOnClickListener(this);
        // This is called after playerView is assigned, because updateThemeColor skips a null bar.
        updateThemeColor();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each connection refreshes the bar when it connects.
        getActivity().bindService(new Intent(getActivity(), PlayerService.class), musicConnection, Context.BIND_AUTO_CREATE);
        getActivity().bindService(new Intent(getActivity(), VideoPlayerService.class), videoConnection, Context.BIND_AUTO_CREATE);

        IntentFilter musicFilter = new IntentFilter();
        // These five match the actions that MiniMusicReceiver handles.
        musicFilter.addAction("next_action");
        musicFilter.addAction("previous_action");
        musicFilter.addAction("pause_action");
        musicFilter.addAction("play_action");
        musicFilter.addAction("no_track_action");
        // The local manager carries only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(musicReceiver, musicFilter);

        IntentFilter videoFilter = new IntentFilter();
        // The video actions carry a video_ prefix, so the two receivers never take each other's
        // broadcasts.
        videoFilter.addAction("video_next_action");
        videoFilter.addAction("video_previous_action");
        videoFilter.addAction("video_pause_action");
        videoFilter.addAction("video_play_action");
        videoFilter.addAction("video_no_track_action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(videoReceiver, videoFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(musicReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(videoReceiver);
        // Unregistering and unbinding here balances onResume exactly, so each resume binds and
        // registers anew.
        getActivity().unbindService(musicConnection);
        getActivity().unbindService(videoConnection);
        // Clearing the references here means no click or refresh uses a service after unbinding.
        musicService = null;
        videoService = null;
    }

    private boolean isMusicMode() {
        // This is read afresh on each call, so a switch between music and video takes effect at
        // the next refresh, update or click.
        return TrackQueue.getInstance(getActivity()).isEnabled();
    }

    void refreshMusicInfo() {
        // In video mode, or before the views exist, there is nothing to show for music.
        if (!isMusicMode() || playerView == null) {
            return;
        }
        Track track = TrackQueue.getInstance(getActivity()).getCurrentTrack();
        if (track == null) {
            // With nothing queued, the whole bar is hidden.
            playerView.setVisibility(View.GONE);
            return;
        }
        playerView.setVisibility(View.VISIBLE);
        titleText.setText(track.getTitle());
        artistText.setText(track.getArtist());
        if (TextUtils.isEmpty(track.getAlbumArt())) {
            // The album art is looked up and stored on the track, so a later refresh of the same
            // Track skips the lookup once art was found.
            track.setAlbumArt(PlaylistMediaHelper.getAlbumArtByAlbumId(getActivity(), track.getAlbumId()));
        }
        ImageLoader.loadInto(getActivity(), track.getAlbumArt(), R.mipmap.album_art_default_bg,
                R.dimen.media_cover_art_item_width, R.dimen.media_cover_art_item_height, artView);
        // Without a bound service, the bar shows as paused, with the play button visible.
        updateMusicPlayState(musicService != null && musicService.isPlaying());
    }

    void refreshVideoInfo() {
        // This mirrors refreshMusicInfo but acts only in video mode.
        if (isMusicMode() || playerView == null) {
            return;
        }
        VideoItem video = VideoQueue.getInstance(getActivity()).getCurrentVideo();
        if (video == null) {
            playerView.setVisibility(View.GONE);
            return;
        }
        playerView.setVisibility(View.VISIBLE);
        titleText.setText(video.getTitle());
        artistText.setText(video.getArtist());
        // Videos always get the default art here.
        artView.setImageResource(R.mipmap.video_art_default_bg);
        updateVideoPlayState(videoService != null && videoService.isPlaying());
    }

    void updateMusicPlayState(boolean isPlaying) {
        // Broadcasts of both kinds arrive, so a state update is dropped unless its kind is
        // current; for example, a pause_action while a video is current leaves the buttons alone.
        if (isMusicMode()) {
            showPlayState(isPlaying);
        }
    }

    void updateVideoPlayState(boolean isPlaying) {
        if (!isMusicMode()) {
            showPlayState(isPlaying);
        }
    }

    private void showPlayState(boolean isPlaying) {
        // Exactly one of play and pause shows: the one that would change the current state.
        playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
    }

    public void updateThemeColor() {
        int primaryColor = ThemeColors.getThemeColor(getActivity());
        // -1 means no theme color is set, so the layout's background stays.
        if (primaryColor != -1 && playerView != null) {
            playerView.setBackgroundColor(primaryColor);
        }
    }

    @Override
    public void onClick(View v) {
        // The mode is read once, so the activity opened and the service used agree for this click.
        boolean music = isMusicMode();
        switch (v.getId()) {
            case R.id.mini_player_bar:
                // The bar opens the full player for the current kind even while no service is
                // bound.
                startActivity(new Intent(getActivity(), music ? MusicPlayerActivity.class : VideoPlayerActivity.class));
                break;

            case R.id.mini_play_btn:
                // The buttons act only on the service of the current kind and do nothing until
                // that service is bound.
                if (music && musicService != null) {
                    musicService.play();
                } else if (!music && videoService != null) {
                    videoService.play();
                }
                break;

            case R.id.mini_pause_btn:
                if (music && musicService != null) {
                    musicService.pause();
                } else if (!music && videoService != null) {
                    videoService.pause();
                }
                break;

            case R.id.mini_next_btn:
                if (music && musicService != null) {
                    musicService.playNext();
                } else if (!music && videoService != null) {
                    videoService.playNext();
                }
                break;
        }
    }
}
