/*
 * Static tracking hooks for init, screens and events; each body is empty, so calls do nothing.
 */
package com.sollavex.media.music.player.analytics;

import android.content.Context;

public class Analytics {

    public static void init(Context context) {

    }

    public static void trackScreen(String screenName) {

    }

    public static void trackEvent(String event) {

    }

}
