/*
 * Ends the splash screen. It opens the main activity, finishes the splash activity and records in
 * preferences that the splash has been shown.
 */
package com.sollavex.media.music.player;

import android.content.Intent;
import android.content.SharedPreferences;

class SplashRunnable implements Runnable {
	final SplashActivity splashActivity; 
	final SharedPreferences pref;
	
	SplashRunnable(SplashActivity act, SharedPreferences pref) {
		this.splashActivity = act;
		this.pref = pref;
	}

	@Override
    public void run() {
        splashActivity.startActivity(
                new Intent(splashActivity, MainActivity.class));
        splashActivity.finish();
        // commit writes the flag synchronously before run returns.
        pref.edit().putBoolean("splash_first_install", true).commit();
    }
}
