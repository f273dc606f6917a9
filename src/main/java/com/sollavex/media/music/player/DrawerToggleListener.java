/*
 * Keeps the action bar in step with the navigation drawer. When the drawer closes, the bar shows
 * the current section title; when it opens, it shows the app title. Either change rebuilds the
 * options menu so the search item is shown or hidden. Opening the drawer also hides the soft
 * keyboard.
 */
package com.sollavex.media.music.player;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class DrawerToggleListener extends ActionBarDrawerToggle {
	
	final MainActivity activity;
	
	DrawerToggleListener(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int drawerImageRes, int openRes, int closeRes) {
		super(hostActivity, drawerLayout, drawerImageRes, openRes, closeRes);
		this.activity = activity;
	}
	
	@Override
	public void onDrawerClosed(View view) {
		super.onDrawerClosed(view);
		// currentTitle is kept up to date by MainActivity.setTitle, so closing the drawer brings
		// back the last chosen section's title.
		activity.getSupportActionBar().setTitle(activity.currentTitle);
		// Rebuilding the menu runs MainActivity.onPrepareOptionsMenu, which hides the search item
		// while the drawer is open.
		activity.invalidateOptionsMenu(); 
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		activity.getSupportActionBar().setTitle(activity.appTitle);
		activity.invalidateOptionsMenu(); 

		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// searchView is only set once the options menu has been created, so it can still be null
		// when the drawer first opens.
		if (imm != null && activity.searchView != null) {
			imm.hideSoftInputFromWindow(activity.searchView.getWindowToken(), 0);
		}
	}
}
