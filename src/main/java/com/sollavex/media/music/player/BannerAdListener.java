package com.sollavex.media.music.player;

import com.google.android.gms.ads.AdListener;
import com.sollavex.media.music.player.util.Logger;

/**
 * Listener for the banner on the main screen: its area shows once an ad has loaded and hides
 * when none comes.
 */
class BannerAdListener extends AdListener {
	final MainActivity activity;

	BannerAdListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		Logger.debug("MainActivity", "banner onAdLoaded");
		activity.setAdLayoutVisible(true);
	}

	@Override
	public void onAdFailedToLoad(int error) {
		super.onAdFailedToLoad(error);
		Logger.debug("MainActivity", "banner onAdFailedToLoad: " + error);
		activity.setAdLayoutVisible(false);
	}
}
