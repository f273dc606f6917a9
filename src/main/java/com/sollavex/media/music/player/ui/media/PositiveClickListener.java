/*
 * Handles the OK button: it hides the keyboard, then renames or creates the playlist according to
 * the mode fixed at construction; the empty-name check is done in the dialog.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final PlaylistDialogFragment dialog;
    final boolean isRename;

    PositiveClickListener(PlaylistDialogFragment playlistDialogFragment, boolean isRename) {
        this.dialog = playlistDialogFragment;
        this.isRename = isRename;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.hideKeyboard();
        if (isRename) {
            this.dialog.renamePlaylist();
        } else {
            this.dialog.createPlaylist();
        }
    }
}
