package com.calsalio.communitybase;

/**
 * Whether the user allowed album playback over mobile data; asked again each time the app starts.
 */
public class MobileDataSetting {
    private static volatile boolean allowed;

    public static boolean isAllowed() {
        return allowed;
    }

    public static void allow() {
        allowed = true;
    }
}
