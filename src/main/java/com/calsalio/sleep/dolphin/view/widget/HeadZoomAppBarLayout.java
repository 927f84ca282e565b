package com.calsalio.sleep.dolphin.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

/**
 * App bar whose header (its first child) grows when the page is pulled down at its top, and
 * springs back when released.
 */
public class HeadZoomAppBarLayout extends AppBarLayout {
    private static final float MAX_ZOOM = 1.5f;
    private static final float ZOOM_RATIO = 0.5f;
    private float pulled;

    public HeadZoomAppBarLayout(Context context) {
        super(context);
    }

    public HeadZoomAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Grows the header by a share of the distance pulled, in pixels.
     */
    public void zoom(float distance) {
        View header = getChildAt(0);
        if (header == null || header.getHeight() == 0) {
            return;
        }
        pulled = Math.max(0, distance);
        float scale = Math.min(MAX_ZOOM, 1 + pulled * ZOOM_RATIO / header.getHeight());
        header.setPivotY(0);
        header.setScaleX(scale);
        header.setScaleY(scale);
    }

    public boolean isZoomed() {
        return pulled > 0;
    }

    /**
     * Animates the header back to its size.
     */
    public void restore() {
        final View header = getChildAt(0);
        if (header == null || pulled == 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(pulled, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoom((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
