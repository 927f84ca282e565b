package com.calsalio.communitybase;

/**
 * Whether the user allowed FM playback over mobile data; asked again each time the app starts.
 */
public class MobileNetworkSetting {
    private static volatile boolean mobilePlayAllowed;

    public static boolean isMobilePlayAllowed() {
        return mobilePlayAllowed;
    }

    public static void allowMobilePlay() {
        mobilePlayAllowed = true;
    }
}
