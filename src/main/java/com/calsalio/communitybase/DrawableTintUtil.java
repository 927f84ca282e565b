package com.calsalio.communitybase;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tinting of the drop-down arrows.
 */
public class DrawableTintUtil {

    /**
     * A mutable wrapper of drawable that can be tinted without changing other users of it.
     */
    public static Drawable wrap(Drawable drawable) {
        return DrawableCompat.wrap(drawable).mutate();
    }

    public static Drawable tint(Drawable drawable, ColorStateList colors) {
        Drawable wrapped = wrap(drawable);
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }
}
