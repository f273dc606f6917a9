/*
 * Plays the tapped track by passing the adapter position to the fragment's static playTrackAt. The
 * view and id are not used.
 */
package com.sollavex.media.music.player.ui.player;

import android.view.View;
import android.widget.AdapterView;

class MusicItemClickListener implements AdapterView.OnItemClickListener {
    final MusicPlayerFragment fragment;

    MusicItemClickListener(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        MusicPlayerFragment.playTrackAt(fragment, position);
    }
}
