package com.sollavex.media.music.player.widget;

/**
 * Callback with the value of the item the user picked (the colour picker hands the colour).
 */
public interface OnSelectListener {
	void onItemSelected(int color);
}
