/*
 * Receives the dialog, the option's index and its entry id.
 */
package com.sollavex.media.music.player.ui.popup;

public interface MenuItemListener {
    void onActionSelected(OptionsDialog optionsDialog,  int position, int actionId);
}
