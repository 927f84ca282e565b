/*
 * Helpers for the binding UI: converting dp to pixels, and deciding whether location is enabled,
 * which defers to the callback set in CustomSettings.
 */
package com.dev.bind.ui.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Location tool
 */
public class LocationUtils {

    /**
     * Converts dp to px using the screen density
     */
    public static int dpToPx(Context context, float dImage) {
        float dDensity = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        int px = (int) (dImage * dDensity + 0.5f);
        return px;
    }

    public static boolean isLocationEnabledViaCallback(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            // The callback is consulted only after LOCATION_MODE was read, so a missing setting
            // gives false even when a callback is set. A callback that is set decides the result
            // on its own and replaces the mode check.
            CustomSettings.CheckLocationCallback callback = CustomSettings.getLocationCallback();
            if (callback != null)
                return callback.isLocationEnabled(context);

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String providers = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(providers);
        }
    }

}
