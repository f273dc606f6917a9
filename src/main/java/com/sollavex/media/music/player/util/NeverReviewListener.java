/*
 * Handles the review dialog's never button by persisting the never-review flag, which makes every
 * later review check skip the dialog.
 */
package com.sollavex.media.music.player.util;

import android.content.Context;
import android.content.DialogInterface;

final class NeverReviewListener implements
        DialogInterface.OnClickListener {

    final Context context;

    NeverReviewListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReviewPrompt.setNeverReview(context, true);
    }

}
