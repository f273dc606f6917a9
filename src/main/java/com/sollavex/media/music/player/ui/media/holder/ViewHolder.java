package com.sollavex.media.music.player.ui.media.holder;

/**
 * interface ViewHolder
 * All the media list view holders implement this interface.
 *
 */
public interface ViewHolder {

}
