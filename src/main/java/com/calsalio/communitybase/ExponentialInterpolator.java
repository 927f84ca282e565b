/*
 * Maps animation time through a two-part exponential curve with time scaled by 8, then rescales so
 * that input 0 gives 0 and input 1 gives about 1.
 */
package com.calsalio.communitybase;

import android.view.animation.Interpolator;

public class ExponentialInterpolator implements Interpolator {
    private static final float scale = 8.0f;
    private static final float normalization;
    private static final float offset;

    static {
        // shapeFunction(1) is about 0.99942, so normalization is about 1.00058 and offset works
        // out to about 0.
        normalization = 1.0f / shapeFunction(1.0f);
        offset = 1.0f - normalization * shapeFunction(1.0f);
    }

    private static float shapeFunction(float time) {
        final float scaledTime = time * scale;

        final float shapedTime;
        if (scaledTime < 1) {
            // This branch covers times below 0.125; for 0.0625, a scaledTime of 0.5 gives about
            // 0.1065.
            shapedTime = scaledTime - (1.0f - (float) Math.exp(-scaledTime));
        } else {
            final float start = 0.36787945f;
            shapedTime = start + (1.0f - start) * (1.0f - (float) Math.exp(1.0f - scaledTime));
        }

        return shapedTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getInterpolation(final float time) {
        final float relativeTime = normalization * shapeFunction(time);
        return relativeTime > 0 ? relativeTime + offset : relativeTime;
    }
}
