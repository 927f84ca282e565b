package com.calsalio.basemodule.utils.immersive;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * ROM quirks of the system bars.
 */
public class RomCompat {

    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";

    /**
     * EMUI 3.0/3.1 do not colour the system bars from Window.setStatusBarColor, so they need the
     * translucent bars with placeholder views.
     */
    public static boolean needsTranslucentBars() {
        String emui = getSystemProperty(KEY_EMUI_VERSION);
        return !TextUtils.isEmpty(emui)
                && (emui.contains("EmotionUI_3.0") || emui.contains("EmotionUI 3") || emui.contains("EmotionUI_3.1"));
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
