/*
 * Holds shared SDK settings as public static fields that are not final, so any caller can change
 * them at runtime for every user of the class.
 */
package com.calsalio.ap.sdk.util;

public class SdkConstants {
    public static int connectTimeout = 15000;
    public static int readTimeout = 20000;
    public static int sendTimeout = 30000;
    public static int searchTimeout = 60000;
    public static int discoverTimeout = 60000;
    public static int channelLimit= 239;
    public static int retryCount = 10;
    public static int retryLimit = 10;
    public static int maxRetry = 10;
    public static int pollInterval = 7681;
    public static int port = 58899;
    public static String ssidPrefix = "CTCC_";
    public static int bufferSize = 10000;
    public static int maxSize = 100;
    /**
     * AesCrypto reads these two only when an instance is constructed, so edits made after
     * getInstance has run do not reach the shared cipher.
     */
    public static  String ivValue = "1122334455667788";
    public static  String keyValue = "1122334455667788"; //默认key
    public static boolean debugEnabled = false;
}
