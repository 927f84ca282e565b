package com.calsalio.communitybase;

import android.content.Context;
import android.provider.Settings;

/**
 * An id of this device for the server's statistics. Apps can no longer read the IMEI, so the
 * Android id stands in for it.
 */
public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
