/*
 * Static factory for interpolators. It returns the platform PathInterpolator on API 21 and above
 * and PathInterpolatorEclair below that, for a path, one control point or two control points.
 */
package com.calsalio.communitybase;

import android.graphics.Path;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * 实现{@link Interpolator}的兼容版{@link PathInterpolator}
 *
 */

public final class InterpolatorCompat {

    /**
     * The private constructor leaves only the static factories.
     */
    private InterpolatorCompat() {
    }

    public static Interpolator createInterpolator(Path path) {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            return new PathInterpolator(path);
        }
        return new PathInterpolatorEclair(path);
    }

    public static Interpolator createInterpolator(float controlX, float controlY) {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            return new PathInterpolator(controlX, controlY);
        }
        return new PathInterpolatorEclair(controlX, controlY);
    }

    public static Interpolator createInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
        }
        return new PathInterpolatorEclair(controlX1, controlY1, controlX2, controlY2);
    }
}
