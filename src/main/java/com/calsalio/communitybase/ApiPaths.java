package com.calsalio.communitybase;

import com.calsalio.basic.AppDelegate;

/**
 * 针对网络请求的路径进行拼装
 */
public class ApiPaths {

    /**
     * Built once when the class loads, so it keeps the HTTP version current at that moment.
     */
    public static String bleVersionPath = "/" + AppDelegate.getHttpVersion() + "/device/setBleVersion";


}
