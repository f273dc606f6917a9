/*
 * Forwards each tap on a navigation drawer row to the main screen, which switches to the section
 * at that row position.
 */
package com.sollavex.media.music.player;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	
	DrawerItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.selectMenuItem(position);
	}
}
