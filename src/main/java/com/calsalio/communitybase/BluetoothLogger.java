/*
 * Static helpers that write debug logs under one of two fixed tags, one for general messages and
 * one for the realtime data screen, so output can be filtered by tag.
 */
package com.calsalio.communitybase;

import com.calsalio.log.Logc;

/*
* 蓝牙带子统一打印日志的类
* */

public class BluetoothLogger {

    private static final String BASE_TAG = "1.8蓝牙带子"; // 主 TAG

    private static final String TAG_REALTIME = "1.8蓝牙带子实时数据界面"; // 实时数据 TAG

    public static void logInfo(String info) {
        // 常规日志打印
        Logc.d(BASE_TAG, info);
    }

    public static void logRealtimeInfo(String info) {
        // 实时页面日志打印
        Logc.d(TAG_REALTIME, info);
    }

}
