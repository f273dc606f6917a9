/*
 * Notified by OptionsDialog when its popup closes without an option click.
 */
package com.sollavex.media.music.player.ui.popup;

public interface DismissListener {

    public void onDismissed();
}
