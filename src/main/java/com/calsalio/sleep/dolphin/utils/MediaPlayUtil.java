package com.calsalio.sleep.dolphin.utils;

import android.content.Context;

/**
 * Remembers whether the night society's radio or video is playing, so other screens can tell.
 */
public class MediaPlayUtil {
    private static final String PREFS = "media_play";
    private static final String KEY_PLAYING = "isPlaying";

    public static void setPlaying(Context context, boolean playing) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PLAYING, playing).apply();
    }
}
