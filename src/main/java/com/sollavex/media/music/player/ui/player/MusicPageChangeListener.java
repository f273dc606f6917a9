/*
 * Reacts to page changes in the music player. The header is shown only on the first page, and each
 * of the first three pages logs an analytics event that names the screen.
 */
package com.sollavex.media.music.player.ui.player;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sollavex.media.player.R;
import com.sollavex.media.music.player.analytics.Analytics;

class MusicPageChangeListener implements ViewPager.OnPageChangeListener {
    final MusicPlayerFragment fragment;

    MusicPageChangeListener(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // player ui header
        if (position == 0) {
            fragment.rootView.findViewById(R.id.player_header_ui).setVisibility(View.VISIBLE);
        } else {
            fragment.rootView.findViewById(R.id.player_header_ui).setVisibility(View.GONE);
        }

        // -1 means no event. Resource ids are positive, so the check below sends an event only for
        // pages 0 to 2. For example, position 2 hides the header and logs the visualizer screen,
        // while position 3 hides it and logs nothing.
        int i = -1;
        if (position == 0) {
            i = R.string.ga_playing_screen;
        } else if (position == 1) {
            i = R.string.ga_eq_screen;
        } else if (position == 2) {
            i = R.string.ga_visualizer_screen;
        }
        if (i > 0) {
            Analytics.trackEvent(fragment.getString(i));
        }
    }
}
