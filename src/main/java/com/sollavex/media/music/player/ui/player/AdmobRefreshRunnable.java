/*
 * Shows the application's interstitial ad when run, but only while the fragment is attached to an
 * activity.
 */
package com.sollavex.media.music.player.ui.player;

import com.sollavex.media.music.player.MusicApplication;
import com.sollavex.media.music.player.util.Logger;

class AdmobRefreshRunnable implements Runnable {
    final MusicPlayerFragment fragment;

    AdmobRefreshRunnable(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        Logger.log("MusicPlayerFragment", "mAdmobRunnable run");
        // isAdded guards getActivity, which returns null once the fragment is detached. The cast
        // requires the app's Application class to be MusicApplication.
        if (fragment.isAdded()) {
            ((MusicApplication) fragment.getActivity().getApplication()).showInterstitialAd();
        }
    }
}
