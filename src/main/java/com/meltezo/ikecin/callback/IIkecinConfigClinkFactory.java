package com.meltezo.ikecin.callback;

import android.app.Activity;

/**
 * Entry point for starting network provisioning with the given Wi-Fi credentials on behalf of an
 * activity.
 */
public interface IIkecinConfigClinkFactory {

    /**
     * 开始配网
     *
     * @param activity
     * @param wifiName
     * @param wifiPswd
     */
    void startConfig(Activity activity, String wifiName, String wifiPswd);
}
