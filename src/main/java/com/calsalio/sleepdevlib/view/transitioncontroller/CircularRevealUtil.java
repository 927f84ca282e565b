package com.calsalio.sleepdevlib.view.transitioncontroller;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * 圆形展开/收起动画
 */
public class CircularRevealUtil {

    /**
     * 以 (centerX, centerY) 为圆心，半径从 startRadius 变到 endRadius；5.0 以下用透明度代替
     */
    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        }
        return endRadius >= startRadius
                ? ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
                : ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
    }
}
