/*
 * Supplies the three player pages to a pager: cover art at position 0, equalizer at 1 and spectrum
 * at 2. Each fragment is created on first request and cached in a field, so repeated getItem calls
 * return the same instance. getCoverArtFragment returns the cached cover page, and it is null
 * until position 0 has been requested.
 */
package com.sollavex.media.music.player.ui.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sollavex.media.music.player.eq.EqualizerFragment;
import com.sollavex.media.music.player.visualizer.SpectrumFragment;

public class PlayerPagerAdapter extends FragmentPagerAdapter {

    private CoverArtFragment coverArtFragment;
    private EqualizerFragment equalizerFragment;
    private SpectrumFragment visualizerFragment;

    public PlayerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            if (coverArtFragment == null) {
                coverArtFragment = new CoverArtFragment();
            }
            return coverArtFragment;
        } else if (position == 1) {
            if (equalizerFragment == null) {
                equalizerFragment = new EqualizerFragment();
            }
            return equalizerFragment;
        } else if (position == 2) {
            if (visualizerFragment == null) {
                visualizerFragment = new SpectrumFragment();
            }
            return visualizerFragment;
        }
        // Positions other than 0 to 2 get null. getCount keeps the pager within that range.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    public CoverArtFragment getCoverArtFragment() {
        return coverArtFragment;
    }
}
