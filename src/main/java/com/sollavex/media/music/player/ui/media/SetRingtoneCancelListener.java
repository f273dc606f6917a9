/*
 * Cancel button listener for the dialog built in MediaListFragment.showRingtoneDialog; its onClick
 * runs no code, and the dialog closes itself.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.DialogInterface;

class SetRingtoneCancelListener implements DialogInterface.OnClickListener {

    final MediaListFragment fragment;

    SetRingtoneCancelListener(MediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
