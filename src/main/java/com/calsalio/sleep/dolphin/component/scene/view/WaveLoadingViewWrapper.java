package com.calsalio.sleep.dolphin.component.scene.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

/**
 * Gives a view's bottom margin to ObjectAnimator as the "bottomMargin" property.
 */
public class WaveLoadingViewWrapper {
    private View mTarget;

    public WaveLoadingViewWrapper(View target) {
        mTarget = target;
    }

    @Keep
    public int getBottomMargin() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTarget.getLayoutParams();
        return layoutParams.bottomMargin;
    }

    @Keep
    public void setBottomMargin(int bottomMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTarget.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        mTarget.requestLayout();
    }
}
