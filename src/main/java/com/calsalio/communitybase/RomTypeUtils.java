package com.calsalio.communitybase;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Tells the phone makers' systems apart whose status bar needs its own dark-text switch.
 */
public class RomTypeUtils {

    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /** Xiaomi's MIUI sets its version name property. */
    public static boolean isMiui() {
        String version = systemProperty("ro.miui.ui.version.name");
        return version != null && version.length() > 0;
    }

    /** Meizu's Flyme names itself in the build's display id. */
    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
