/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms:play-services-ads), which no
 * registry here serves. Only the callbacks the app overrides; all do nothing.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
