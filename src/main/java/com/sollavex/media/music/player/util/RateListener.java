package com.sollavex.media.music.player.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive button: opens the app's store page, as the Rate drawer entry does, and stores the
 * never flag so the prompt does not come back.
 */
final class RateListener implements
        DialogInterface.OnClickListener {

    final Context context;

    RateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sollavex.media.player"));
        context.startActivity(intent);
        ReviewPrompt.setNeverReview(context, true);
    }

}
