package com.sollavex.media.music.player;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.sollavex.media.player.R;

/**
 * The launcher screen: shows the splash layout for a moment, then SplashRunnable opens
 * MainActivity and finishes this one.
 */
public class SplashActivity extends Activity {

	/** How long the splash stays, in milliseconds. */
	static final int SPLASH_DELAY = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		SharedPreferences prefs = getSharedPreferences("splash_pref_file", MODE_PRIVATE);
		new Handler().postDelayed(new SplashRunnable(this, prefs), SPLASH_DELAY);
	}
}
