/*
 * Finishes a view swap in the music player fragment. When the fade animation ends, it hides one
 * view, starts the fragment's animator, and shows the other view. When the list is the view being
 * shown, it also scrolls the track list to the playing track.
 */
package com.sollavex.media.music.player.ui.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.ArrayList;

import com.sollavex.media.music.player.ui.media.model.TrackQueue;

class MusicFadeAnimatorListener extends AnimatorListenerAdapter {
    final MusicPlayerFragment fragment;
    final View hiddenView;
    final View shownView;
    final boolean showList;

    MusicFadeAnimatorListener(MusicPlayerFragment fragment, View hiddenView, View shownView, boolean showList) {
        this.fragment = fragment;
        this.hiddenView = hiddenView;
        this.shownView = shownView;
        this.showList = showList;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The views change only at the end, so the outgoing view stays visible for the whole fade.
        hiddenView.setVisibility(View.GONE);
        fragment.animator.start();
        shownView.setVisibility(View.VISIBLE);
        if (showList) {
            TrackQueue trackQueue = TrackQueue.getInstance(fragment.getActivity());
            ArrayList tracks = trackQueue.getTracks();
            if (tracks != null) {
                // indexOf finds the current track by equals. A null track list skips the scroll.
                fragment.trackListView.setSelection(tracks.indexOf(trackQueue.getCurrentTrack()));
            }
        }
    }
}
