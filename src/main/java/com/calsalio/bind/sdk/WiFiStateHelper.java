/*
 * Pairs the SSID of the connected Wi-Fi with a password kept in shared preferences, using the SSID
 * as the key. listen() subscribes to connectivity broadcasts from WifiConnectionObservable. On
 * each broadcast it builds a WiFiBean from the current SSID and its stored password and passes it
 * to the listener. On Android M and later this happens only after the runtime permission request
 * reports success. stopListening() cancels that subscription, and saveValue/readValue use the same
 * store, so a saved password is what later notifications carry.
 */
package com.calsalio.bind.sdk;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.sdk.callback.OnWiFiStateListener;
import com.calsalio.bind.util.WifiConnectionObservable;
import com.calsalio.bind.util.WifiUtil;
import com.calsalio.module.bean.WiFiBean;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class WiFiStateHelper {

    /**
     * Requested together in listen() on M and later; the Wi-Fi stream is subscribed only if the
     * request reports true.
     */
    public static String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Holds only the most recent listen() subscription; calling listen() again replaces it, and
     * stopListening() cancels whichever one is stored.
     */
    private Subscription subscription;
    /**
     * Serves as the context for preference and SSID lookups and as the activity whose receiver
     * reports connectivity changes.
     */
    private Activity activity;

    public WiFiStateHelper(Activity activity) {
        this.activity = activity;
    }


    private Observable<Object> buildWiFiObservable() {
        // The Boolean from the observable is ignored, so every connectivity broadcast triggers a
        // fresh SSID read, whether or not it reported Wi-Fi as connected.
        return WifiConnectionObservable.observe(activity)
                .map(new Func1<Boolean, WiFiBean>() {
                    @Override
                    public WiFiBean call(Boolean aBoolean) {
                        String ssids = WifiUtil.getSsid(activity);
                        WiFiBean wiFiBean = null;
                        // A null or empty SSID yields null, which the subscribers in listen()
                        // drop, so the listener is never called without an SSID.
                        if (!TextUtils.isEmpty(ssids)) {
                            wiFiBean = new WiFiBean();
                            String password = readString(ssids);
                            wiFiBean.setPassword(password);
                            wiFiBean.setSsid(ssids);
                        }
                        return wiFiBean;
                    }
                })
                .compose(RxSchedulers.<WiFiBean>io_main());
    }


    /**
     * Stores the password under the SSID, so later notifications and getCurrentWiFi() for that
     * SSID return it.
     */
    public void saveValue(String ssid, String password) {
        writeString(ssid, password);
    }


    public void listen(final OnWiFiStateListener wiFiStateListener) {
        // Runtime permissions apply from M onward; below M the stream is subscribed at once, with
        // the same null and type filtering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(activity).request(permissions)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // If the request reports false, nothing is subscribed, the listener is
                            // never called, and the stored subscription is left as it was.
                            if (aBoolean) {
                                subscription = buildWiFiObservable()
                                        .subscribe(new Action1<Object>() {
                                            @Override
                                            public void call(Object object) {
                                                if (object != null && wiFiStateListener != null && object instanceof WiFiBean) {
                                                    wiFiStateListener.onWiFiChange((WiFiBean) object);
                                                }
                                            }
                                        });
                            }
                        }
                    });
        } else {
            subscription = buildWiFiObservable()
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object object) {
                            if (object != null && wiFiStateListener != null && object instanceof WiFiBean) {
                                wiFiStateListener.onWiFiChange((WiFiBean) object);
                            }
                        }
                    });
        }
    }

    /**
     * Single read path for stored passwords; readValue, getCurrentWiFi and the stream mapping all
     * go through it, so an override changes all three.
     */
    protected String readString(String key) {
        return SharePreferencesUtil.getString(activity, key);
    }

    /**
     * Does nothing before listen() has stored a subscription; unsubscribing releases the shared
     * receiver registration once no other subscriber holds it.
     */
    public void stopListening() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }


    /**
     * Counterpart of readString, used only by saveValue.
     */
    protected void writeString(String key, String value) {
        SharePreferencesUtil.putString(activity, key, value);
    }


    /**
     * Maps a missing entry (null) to an empty string, so callers of this method never receive
     * null.
     */
    public String readValue(String ssid) {
        String password = readString(ssid);
        if (password == null) {
            password = "";
        }
        return password;
    }


    /**
     * Synchronous form of the stream mapping: returns null when no SSID is reported, otherwise a
     * bean whose password is whatever readString returns, possibly null.
     */
    public WiFiBean getCurrentWiFi() {
        String ssids = WifiUtil.getSsid(activity);
        WiFiBean wiFiBean = null;
        if (!TextUtils.isEmpty(ssids)) {
            wiFiBean = new WiFiBean();
            String password = readString(ssids);
            wiFiBean.setPassword(password);
            wiFiBean.setSsid(ssids);
        }
        return wiFiBean;
    }


}
