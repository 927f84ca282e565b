/*
 * Turns connectivity broadcasts into an RxJava stream of Booleans that are true only while the
 * active network is a connected Wi-Fi network. Subscribing registers a BroadcastReceiver for
 * CONNECTIVITY_ACTION on the activity, and unsubscribing unregisters it on the main thread.
 * observe() wraps the stream in share(), so concurrent subscribers reuse one registration: it is
 * made on the first subscription and removed when the last subscriber leaves.
 */
package com.calsalio.bind.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calsalio.module.util.Logc;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class WifiConnectionObservable implements Observable.OnSubscribe<Boolean> {
    /**
     * Overwritten on each upstream subscription; unsubscribe() acts on the latest one.
     */
    private Subscriber subscriber;

    /**
     * Every use dereferences this directly, so the activity must still be reachable when
     * subscribing, when a broadcast arrives and when unsubscribing.
     */
    private WeakReference<Activity> activityRef;

    public WifiConnectionObservable(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public static Observable<Boolean> observe(Activity activity) {

        return Observable.create(new WifiConnectionObservable(activity))
                .share();
    }

    private Boolean isWifiConnected() {
        // True only when an active network exists, is available, is connected and has type
        // TYPE_WIFI; for example, an active mobile-data connection yields false.
        ConnectivityManager conman = (ConnectivityManager) activityRef.get().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = conman.
                getActiveNetworkInfo();

        if (null != netinfo && netinfo.isAvailable()
                && netinfo.isConnected()
                && (netinfo.getType()
                == ConnectivityManager.TYPE_WIFI)) {
            return true;
        }
        return false;
    }

    private static Subscription mainThreadSubscription(final Action0 action) {
        return Subscriptions.create(new Action0() {
            @Override
            public void call() {
                // On the main thread the action runs at once; otherwise it is posted to a
                // main-thread worker, which is released after the action runs.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    action.call();
                } else {
                    final Scheduler.Worker inner = AndroidSchedulers.mainThread().createWorker();
                    inner.schedule(new Action0() {
                        @Override
                        public void call() {
                            action.call();
                            inner.unsubscribe();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void call(final Subscriber<? super Boolean> sub) {
        this.subscriber = sub;
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Emits on every connectivity broadcast, including changes on other networks, so
                // the same value can repeat.
                sub.onNext(isWifiConnected());
            }
        };

        Logc.trace("dev== ###### RxBroadcastReceiver.registerReceiver " + activityRef.get().isFinishing());
        activityRef.get().registerReceiver(receiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        // Ties unregistration to the subscriber's lifetime, giving one register and one unregister
        // per upstream subscription.
        sub.add(mainThreadSubscription(new Action0() {
            @Override
            public void call() {
                Logc.trace("dev== ###### RxBroadcastReceiver.unregisterReceiver");
                activityRef.get().unregisterReceiver(receiver);
            }
        }));

    }

    /**
     * Does nothing before the first subscription has set subscriber.
     */
    public void unsubscribe() {
        if (subscriber != null) {
            this.subscriber.unsubscribe();
        }
    }
}
