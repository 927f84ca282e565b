// Stand-in for the Youzan spiderman web cache's NetworkUtils.
package com.youzan.spiderman.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean hasNetworkPermission(Context context) {
        return context != null
                && context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }
}
