/*
 * Application object that sets up crash reporting, a shared image cache and analytics when the
 * process starts. It also owns the single interstitial ad. The ad listener is created in the
 * constructor, so it already exists when createInterstitialAd attaches it. createInterstitialAd
 * must be called before requestInterstitialAd. After that, MusicAdListener asks for a new ad each
 * time one is closed.
 */
package com.sollavex.media.music.player;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sollavex.media.music.player.analytics.Analytics;
import com.sollavex.media.music.player.util.ImageCache;
import com.sollavex.media.music.player.util.Logger;
import com.sollavex.media.player.R;

import io.fabric.sdk.android.Fabric;

public class MusicApplication extends Application {
	/**
	 * Static, so any component can reach the cache. It is set in onCreate, which runs before
	 * onTrimMemory can be called.
	 */
	public static ImageCache imageCache;

	public InterstitialAd interstitialAd;

    private AdListener adListener;
    
	public MusicApplication() {
		super();
        adListener = new MusicAdListener(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initCrashlytics();
		
		Logger.info("MusicApplication", "onCreate");
		imageCache = new ImageCache(this);
		Analytics.init(this);
        Analytics.trackScreen("UA-XXXXXXXX-X");
	}
	
    /**
     * Clears the image cache when memory runs moderately low.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.info("MusicApplication", "onTrimMemory: " + level);

        // Levels of 60 or more clear the cache. For example, TRIM_MEMORY_COMPLETE (80) clears it,
        // while TRIM_MEMORY_BACKGROUND (40) does not.
        if (level >= TRIM_MEMORY_MODERATE) { // 60
            // Clear the image cache
            imageCache.evictAll();
        }
    }
	
    protected void initCrashlytics() {
    	Crashlytics crashlytics = new Crashlytics.Builder()
    		.core(new CrashlyticsCore.Builder()
    			.disabled(false)
    			.build())
    		.build();
    	// Turns on the crash reporting kit with the builder's debuggable flag set to true.
    	Fabric.with(new Fabric.Builder(this).kits(crashlytics).debuggable(true).build());
   	}
    
    public void createInterstitialAd() {
        Logger.debug("MusicApplication", "createWallAd");
        // Each call replaces any earlier ad object with a new one.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_admob));
        interstitialAd.setAdListener(adListener);
    }

    /** Requests a new interstitial ad */
    public void requestInterstitialAd() {
        Logger.debug("MusicApplication", "requestNewInterstitial");
        AdRequest adRequest = new AdRequest.Builder().build();
        // Fails with a NullPointerException if createInterstitialAd has not run yet.
        interstitialAd.loadAd(adRequest);
    }
    
    /** Whether an interstitial ad has finished loading */
    public boolean isInterstitialLoaded() {
        if (interstitialAd != null) {
            return interstitialAd.isLoaded();
        }
        return false;
    }
    
    /** shows ad that has been loaded already, 
     *  otherwise request a new ad to be loaded for next time.
     */
    public void showInterstitialAd() {
        Logger.debug("MusicApplication", "displayLoadedAd");
        if (interstitialAd != null) {
            // A loaded ad is shown. If none is loaded and none is loading, a new request is
            // started. If one is still loading, or the ad was never created, nothing happens.
            if (isInterstitialLoaded()) {
                interstitialAd.show();
            } else if (!interstitialAd.isLoading()) {
                requestInterstitialAd();  /* Request a new one for later */
            }
        }
    }
}
