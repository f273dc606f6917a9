/*
 * Handles the review dialog's later button by removing the stored first-use time and use count, so
 * both review thresholds must be reached again.
 */
package com.sollavex.media.music.player.util;

import android.content.Context;
import android.content.DialogInterface;

final class LaterReviewListener implements
        android.content.DialogInterface.OnClickListener {

    final Context context;

    LaterReviewListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReviewPrompt.clearReviewData(context);
    }

}
