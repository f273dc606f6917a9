/*
 * Decides when to ask the user to rate the app, keeping all state in the private preferences file
 * review_apk_file. recordUsage counts uses and stamps the first-use time. checkReview shows the
 * dialog once 15 days have passed since that stamp, at least 30 uses are counted and the never
 * flag is unset. The later button resets the count and stamp, restarting both thresholds, and the
 * never button sets the flag.
 */
package com.sollavex.media.music.player.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.sollavex.media.player.R;

public class ReviewPrompt {

    /***
     * Show review dialog for asking the user review APK.
     * @param context the context related to the current activity.
     */
    private static void showReviewDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancellable, so the dialog closes only through one of its three buttons.
        builder.setTitle(R.string.review_app_title)
               .setCancelable(false)
               .setMessage(R.string.review_app_message)
               .setPositiveButton(R.string.review_app_rate,
                       new RateListener(context))
               .setNeutralButton(R.string.review_app_later,
                       new LaterReviewListener(context))
               .setNegativeButton(R.string.review_app_never,
                       new NeverReviewListener(context));
        AlertDialog reviewApkPrompt = builder.create();
        reviewApkPrompt.show();
    }

    static void clearReviewData(Context context) {
        SharedPreferences settings = context.getSharedPreferences("review_apk_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.remove("using_day_key");
        editor.remove("using_time_key");
        // commit writes synchronously, so the removed keys read back as their defaults on the very
        // next check.
        editor.commit();
    }

    static void setNeverReview(Context context, boolean neverReview) {
        SharedPreferences settings = context.getSharedPreferences("review_apk_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("never_review_key", neverReview);
        editor.commit();
    }

    private static boolean isNeverReviewed(Context context) {
        SharedPreferences settings = context.getSharedPreferences("review_apk_file", Context.MODE_PRIVATE);
        return settings.getBoolean("never_review_key", false);
    }

    private static int getUsingTimes(Context context) {
        SharedPreferences settings = context.getSharedPreferences("review_apk_file", Context.MODE_PRIVATE);
        return settings.getInt("using_time_key", 0);
    }

    private static long getFirstUsingDay(Context context) {
        SharedPreferences settings = context.getSharedPreferences("review_apk_file", Context.MODE_PRIVATE);
        return settings.getLong("using_day_key", 0);
    }

    private static boolean shouldShowReview(Context context) {
        // 15 days in milliseconds: 15 × 24 × 60 × 60 × 1000 = 1,296,000,000.
        long halfMonth = 15 * 24 * 60 * 60 * 1000L;
        // A stored day of 0 (never recorded) makes the difference the whole current epoch time, so
        // this part passes; the use count still has to reach 30.
        boolean using15Days = (System.currentTimeMillis() - getFirstUsingDay(context)) >= halfMonth;
        boolean using30Times = getUsingTimes(context) >= 30;
        return !isNeverReviewed(context) && using15Days && using30Times;
    }

    /***
     * Check if show user a review dialog.
     * @param context the context related to the current activity.
     */
    public static void checkReview(Context context) {
        if (shouldShowReview(context)) {
            showReviewDialog(context);
        }
    }

    /***
     * Record that the user use the activity.
     * @param context the context related to the current activity.
     */
    public static void recordUsage(Context context) {
        SharedPreferences settings = context.getSharedPreferences("review_apk_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Reads the committed value, not the pending editor. The first-use time is therefore set
        // only when none is stored, including right after a later-button reset.
        if (getFirstUsingDay(context) == 0) { // first use
            editor.putLong("using_day_key", System.currentTimeMillis());
        }
        // The count is read from storage and raised by one; for example, 29 becomes 30, the first
        // count that satisfies the use threshold.
        editor.putInt("using_time_key", getUsingTimes(context) + 1);
        editor.commit();
    }

}
