/*
 * OK button listener for the ringtone dialog in MediaListFragment.showRingtoneDialog; the dialog
 * closes on click, and onClick runs no code.
 */
package com.sollavex.media.music.player.ui.media;

import android.content.DialogInterface;

class SetRingtoneOkListener implements DialogInterface.OnClickListener {

    final MediaListFragment fragment;

    SetRingtoneOkListener(MediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
