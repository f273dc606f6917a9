/*
 * Shows the cover art for the current track in the shared TrackQueue and lets the user favorite
 * the track or add it to a playlist. onResume calls refreshTrackInfo, which fills in a missing
 * album-art path, loads the image and copies the track's favorite status from PlaylistManager into
 * the track's selected flag. The two buttons are routed through onClick. Each action re-reads the
 * current track rather than keeping it. The favorite toggle depends on the selected flag that
 * refreshTrackInfo set: it flips that flag, recolors the icon and sends "update_playlist_action"
 * as a local broadcast.
 */
package com.sollavex.media.music.player.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollavex.media.music.player.ui.media.AddPlaylistDialogFragment;
import com.sollavex.media.music.player.ui.media.PlaylistMediaHelper;
import com.sollavex.media.music.player.ui.media.model.MediaRecord;
import com.sollavex.media.music.player.ui.media.model.Track;
import com.sollavex.media.music.player.ui.media.model.TrackQueue;
import com.sollavex.media.music.player.ui.media.playlist.PlaylistManager;
import com.sollavex.media.music.player.util.ImageLoader;
import com.sollavex.media.player.R;

import java.util.ArrayList;

public class CoverArtFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageView albumArtView;
    private ImageView loveButton;
    private ImageView addPlaylistButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.cover_art_fragment, container, false);
        albumArtView = (ImageView) rootView.findViewById(R.id.album_art_img);
        loveButton = (ImageView) rootView.findViewById(R.id.love_btn);
        addPlaylistButton = (ImageView) rootView.findViewById(R.id.add_playlist_btn);
        loveButton.setOnClickListener(this);
        addPlaylistButton.setOnClickListener(this);
        return rootView;
    }

    /**
     * Public, so it can be called again whenever the current track changes. When there is no
     * current track, the view is left as it was.
     */
    public void refreshTrackInfo() {
        Track track = TrackQueue.getInstance(getActivity()).getCurrentTrack();
        if (track != null) {
            // The art path is looked up from the album id only when it is missing, and it is
            // stored back on the Track, so later refreshes of the same track skip the lookup.
            if (TextUtils.isEmpty(track.getAlbumArt())) {
                String albumArtPatch = PlaylistMediaHelper.getAlbumArtByAlbumId(getActivity(), track.getAlbumId());
                track.setAlbumArt(albumArtPatch);
            }

            ImageLoader.loadInto(getActivity(), track.getAlbumArt(), R.mipmap.album_art_default_bg, -1, -1, albumArtView);

            // The favorite status is cached on the track's selected flag. toggleFavorite decides
            // between add and remove from this flag without querying again, so it must be set here
            // first.
            boolean selected = PlaylistManager.isInFavorites(getActivity(), track.getId());
            track.setSelected(selected);
            updateLoveIcon(track);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTrackInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.love_btn:
                toggleFavorite();
                break;

            case R.id.add_playlist_btn:
                addToPlaylist();
                break;
        }
    }

    private void addToPlaylist() {
        Track currentTrack = TrackQueue.getInstance(getActivity()).getCurrentTrack();
        if (currentTrack != null) {
            AddPlaylistDialogFragment.showForMedia(getActivity(), currentTrack.getId());
        }
    }

    /**
     * Removes the track when it is already a favorite. Otherwise it adds the track to the existing
     * favorites playlist when getFavoritesId returns a positive id. When there is no such
     * playlist, it first creates one named "Favorites" and then adds the track to it.
     */
    private void toggleFavorite() {
        Track currentTrack = TrackQueue.getInstance(getActivity()).getCurrentTrack();
        if (currentTrack != null) {
            boolean isSelected = currentTrack.isSelected();
            if (isSelected) {
                PlaylistManager.removeFromFavorites(getActivity(), currentTrack.getId());
            } else {
                long favoritesId = PlaylistManager.getFavoritesId(getActivity());
                if (favoritesId > 0) {
                    PlaylistManager.addPlaylistMember(getActivity(), favoritesId, currentTrack.getId(), 1);
                } else {
                    MediaRecord newRecord = new MediaRecord();
                    newRecord.setName("Favorites");
                    // The modification time is stored in whole seconds: 12,345,678 ms becomes
                    // 12,345.
                    newRecord.setDateModified(System.currentTimeMillis() / 1000);
                    MediaRecord favorite = PlaylistManager.createPlaylist(getActivity(), newRecord);
                    // If the playlist cannot be created, the method returns before the flag flips,
                    // so the icon and broadcast stay untouched.
                    if (favorite == null) {
                        return;
                    }

                    ArrayList<Long> mediaIds = new ArrayList<>();
                    // The id is cast to long so it boxes as a Long for the list that
                    // addTracksToPlaylist takes.
                    mediaIds.add((long) currentTrack.getId());
                    PlaylistManager.addTracksToPlaylist(getActivity(), favorite, mediaIds);
                }
            }
            // Flipping the cached flag keeps the next click's add-or-remove decision and the icon
            // in step with the change just made.
            currentTrack.setSelected(!isSelected);
            updateLoveIcon(currentTrack);

            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("update_playlist_action"));
        }
    }

    /**
     * The icon is tinted with a color filter rather than swapped, so the same image serves both
     * states.
     */
    private void updateLoveIcon(Track currentTrack) {
        if (currentTrack.isSelected()) {
            loveButton.setColorFilter(getResources().getColor(R.color.button_ic_selected_default_color));
        } else {
            loveButton.setColorFilter(getResources().getColor(R.color.button_ic_default_color));
        }
    }
}
