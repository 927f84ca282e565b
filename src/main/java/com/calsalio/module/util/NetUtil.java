package com.calsalio.module.util;

import android.content.Context;

/**
 * Network helpers of the module sdk.
 */
public class NetUtil {

    /**
     * 本机在当前网络中的IP地址
     */
    public static String getIpAddress(Context context) {
        return IpUtils.getLocalIpAddress(context);
    }
}
