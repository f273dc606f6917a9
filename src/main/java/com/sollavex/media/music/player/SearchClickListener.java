/*
 * Opens the search section when the action bar search icon is tapped. It reuses the SEARCH drawer
 * position, so that row is checked and its title is shown.
 */
package com.sollavex.media.music.player;

import android.view.View;

import com.sollavex.media.music.player.model.DrawerItem;
import com.sollavex.media.music.player.ui.SearchFragment;

class SearchClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	SearchClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.replaceFragment(new SearchFragment(), DrawerItem.SEARCH.ordinal());
	}
}
