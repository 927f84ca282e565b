package com.calsalio.ap.sdk.help;

import android.content.Context;

/**
 * Callback consulted when the device hotspot connection takes too long.
 */
public interface IApConnectHelper {
    /**
     * AP 连接超时回调
     *
     * @param apContext
     * @param ssid
     * @param password
     */
    boolean onApConnectTimeout(Context apContext, String ssid, String password);

}
