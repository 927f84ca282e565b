package com.calsalio.sleep.dolphin;

import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric's default network is a mobile one without a subtype name, which no phone reports; the app's
 * network type check reads it at start.
 */
@Implements(NetworkInfo.class)
public class ShadowMobileNetworkInfo extends ShadowNetworkInfo {

    @Implementation
    protected String getSubtypeName() {
        return "LTE";
    }
}
