package com.calsalio.communitybase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Receivers of system broadcasts (such as network changes) for fragments, kept on the
 * application context; see BroadcastRegistry.
 */
public class LocalReceiverHub {
    private static volatile LocalReceiverHub instance;
    private final BroadcastRegistry registry;

    private LocalReceiverHub(Context context) {
        registry = BroadcastRegistry.getInstance(context);
    }

    public static LocalReceiverHub getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalReceiverHub.class) {
                if (instance == null) {
                    instance = new LocalReceiverHub(context);
                }
            }
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        registry.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        registry.unregisterReceiver(receiver);
    }
}
