/*
 * Saves the color picked in the picker, applies it across the main screen, then returns to drawer
 * position 0 as on first launch.
 */
package com.sollavex.media.music.player;

import com.sollavex.media.music.player.widget.OnSelectListener;
import com.sollavex.media.music.player.util.ThemeColors;

class ThemeColorListener implements OnSelectListener {
	final MainActivity activity;
	
	ThemeColorListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(int color) {
		ThemeColors.setThemeColor(activity, color);
		activity.applyThemeColor();
		activity.selectMenuItem(0);
	}
}
