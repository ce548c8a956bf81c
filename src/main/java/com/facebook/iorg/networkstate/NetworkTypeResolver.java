package com.facebook.iorg.networkstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.common.base.Optional;

/**
 * Resolves the network type. Only detects mobile and wifi; not tethering or hotspots
 */
public class NetworkTypeResolver {
    /**
     * Get the connectivity type of the current Internet connection
     */
    public static NetworkType getNetworkType(Context context) {

        // Absent when the system reports no active network.
        Optional mActiveNetworkInfo = getActiveNetworkInfo(context);
        NetworkType networkType = null;
        if (!mActiveNetworkInfo.isPresent()) {
            // No network is active
            networkType = NetworkType.UNKNOWN;
        } else if (((NetworkInfo)mActiveNetworkInfo.get()).getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = NetworkType.WIFI;
        } else if (((NetworkInfo)mActiveNetworkInfo.get()).getType() == ConnectivityManager.TYPE_MOBILE) {
            networkType = NetworkType.MOBILE;
        } else {
            // Any active type other than wifi or mobile, including tethering, is reported as
            // UNKNOWN.
            networkType = NetworkType.UNKNOWN;
        }
        return networkType;
    }

    public static Optional getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wraps a possibly null result so callers must check presence instead of null.
        return Optional.fromNullable(cm.getActiveNetworkInfo());
    }
}
