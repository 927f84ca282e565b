package com.calsalio.communitybase;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

/**
 * Colour helpers for the fading title bars.
 */
public class ColorUtil {

    public static int getColor2(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * The colour with its alpha replaced; alpha is clamped to 0..255.
     */
    public static int withAlpha(int color, int alpha) {
        alpha = Math.max(0, Math.min(255, alpha));
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
