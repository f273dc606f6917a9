/*
 * Handles the dialog's cancel button by hiding the soft keyboard that the playlist dialog opened;
 * nothing is created or renamed.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final PlaylistDialogFragment dialog;

    NegativeClickListener(PlaylistDialogFragment playlistDialogFragment) {
        this.dialog = playlistDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.hideKeyboard();
    }
}
