/*
 * Moves the caret to the end of the playlist name field whenever that field gains focus, so a name
 * prefilled for renaming can be extended directly.
 */
package com.sollavex.media.music.player.ui.media;

import android.view.View;

class NameFieldFocusListener implements View.OnFocusChangeListener {
    final PlaylistDialogFragment dialog;

    NameFieldFocusListener(PlaylistDialogFragment playlistDialogFragment) {
        this.dialog = playlistDialogFragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.dialog.nameInput.setSelection(this.dialog.nameInput.getText().length());
        }
    }
}
