/*
 * An LruCache capped at 1000; with the default per-entry size of one, that means at most 1000
 * entries.
 */
package com.sollavex.media.music.player.util;

import android.content.Context;
import android.util.LruCache;

public class ImageCache extends LruCache {

    private final Context context;

    public ImageCache(Context context) {
        super(1000);
        this.context = context;
    }

}
