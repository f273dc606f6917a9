package com.sollavex.media.music.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

/**
 * Checks on the device's network and storage.
 */
public class NetworkUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the file lies on a removable SD card rather than on the primary storage.
     */
    public static boolean isOnExternalSdCard(Context context, String path) {
        return Environment.isExternalStorageRemovable(new File(path));
    }
}
