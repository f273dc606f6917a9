/*
 * Listens to the interstitial ad owned by MusicApplication. When the ad is closed, it asks for a
 * new one so the next showInterstitialAd call has one ready; the other callbacks only log.
 */
package com.sollavex.media.music.player;

import com.google.android.gms.ads.AdListener;
import com.sollavex.media.music.player.util.Logger;

class MusicAdListener extends AdListener {
	final MusicApplication application;
	
	MusicAdListener(MusicApplication application) {
		this.application = application;
	}
	
	@Override 
	public void onAdClosed() {
		super.onAdClosed();
		Logger.debug("MusicApplication", "onAdClosed");
		application.requestInterstitialAd(); /* Request another ad for later */
	}
	
	@Override
	public void onAdFailedToLoad(int error) {
		super.onAdFailedToLoad(error);
		Logger.debug("MusicApplication", "onAdFailedToLoad");
	}
	
	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
		Logger.debug("MusicApplication", "onAdLeftApplication");
	}
	
	@Override
	public void onAdOpened() {
		super.onAdOpened();
		Logger.debug("MusicApplication", "onAdOpened");
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		Logger.debug("MusicApplication", "onAdLoaded");
	}
}
