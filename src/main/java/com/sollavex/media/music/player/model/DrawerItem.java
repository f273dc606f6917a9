/*
 * Nine constants, one per drawer menu entry, from MY_MUSIC to EXIT.
 */
package com.sollavex.media.music.player.model;

public enum DrawerItem {

	MY_MUSIC,
	SEARCH,
	EQUALIZER,
	SENSOR,
	TIMER,
	THEME_COLOR,
	SETTINGS,
	RATING,
	EXIT

}
