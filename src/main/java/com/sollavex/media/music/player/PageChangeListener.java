/*
 * Sends an analytics event when the user moves to a different media tab. It assumes the tab order
 * matches the MediaType ordinals.
 */
package com.sollavex.media.music.player;

import android.support.v4.view.ViewPager;

import com.sollavex.media.music.player.model.MediaType;
import com.sollavex.media.music.player.analytics.Analytics;
import com.sollavex.media.player.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	PageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onPageScrollStateChanged(int scrollState) {
	}

	@Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

	@Override
    public void onPageSelected(int position) {
		final int GA_EVENT_SCREEN = -1;
		// -1 means no event. For example, selecting the tab at MediaType.SONGS.ordinal() sends the
		// ga_song_screen string, while a tab that matches no case keeps -1 and sends nothing.
		int eventResId = GA_EVENT_SCREEN;
		if (position == MediaType.PLAYLIST.ordinal()) {
			eventResId = R.string.ga_playlist_screen;
		} else if (position == MediaType.SONGS.ordinal()) {
			eventResId = R.string.ga_song_screen;
		} else if (position == MediaType.ALBUM.ordinal()) {
			eventResId = R.string.ga_album_screen;
		} else if (position == MediaType.ARTIST.ordinal()) {
			eventResId = R.string.ga_artist_screen;
		}
		
		// Resource ids are positive, so this check tells a real event apart from the -1
		// placeholder.
		if (eventResId > 0) {
			Analytics.trackEvent(activity.getString(eventResId));
		}
	}
}
