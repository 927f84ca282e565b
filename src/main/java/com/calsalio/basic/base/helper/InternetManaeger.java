package com.calsalio.basic.base.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Follows whether the phone has a network (after register), until release.
 */
public class InternetManaeger {
    private static InternetManaeger instance;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    private volatile boolean available;

    public static InternetManaeger getInstnce() {
        if (instance == null) {
            synchronized (InternetManaeger.class) {
                if (instance == null) {
                    instance = new InternetManaeger();
                }
            }
        }
        return instance;
    }

    public synchronized void register(Context context) {
        if (networkCallback != null) {
            return;
        }
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                available = true;
            }

            @Override
            public void onLost(Network network) {
                available = false;
            }
        };
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    public boolean isAvailable() {
        return available;
    }

    public synchronized void release() {
        if (connectivityManager != null && networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException ignored) {
            }
        }
        networkCallback = null;
        connectivityManager = null;
    }
}
