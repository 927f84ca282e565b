/*
 * Callback that hands back an untyped result from the WiFi input step.
 */
package com.calsalio.module.api.interceptor;

public interface OnWiFiInoutActivityCallback {

    public void onResultCallback(Object arg);
}
