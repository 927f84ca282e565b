package com.calsalio.communitybase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers receivers of system broadcasts on the application context, so they outlive the
 * component that registered them, and unregisters each at most once.
 */
public class BroadcastRegistry {
    private static volatile BroadcastRegistry instance;
    private final Context appContext;
    private final Set<BroadcastReceiver> registered = new HashSet<>();

    BroadcastRegistry(Context context) {
        appContext = context.getApplicationContext();
    }

    public static BroadcastRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (BroadcastRegistry.class) {
                if (instance == null) {
                    instance = new BroadcastRegistry(context);
                }
            }
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (registered.add(receiver)) {
            appContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * A receiver that was not registered here is ignored.
     */
    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        if (registered.remove(receiver)) {
            appContext.unregisterReceiver(receiver);
        }
    }
}
