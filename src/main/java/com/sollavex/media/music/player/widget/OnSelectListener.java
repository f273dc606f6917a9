package com.sollavex.media.music.player.widget;

/**
 * Callback with the position of the item the user picked.
 */
public interface OnSelectListener {
	void onItemSelected(int position);
}
