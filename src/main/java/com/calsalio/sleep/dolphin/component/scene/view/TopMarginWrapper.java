/*
 * Exposes a RelativeLayout child's top margin as a @Keep int getter and setter pair, so
 * reflection-based animation can drive it after code shrinking; the setter requests layout so each
 * new margin takes effect.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

public class TopMarginWrapper {
    private View mTarget;

    public TopMarginWrapper(View target) {
        mTarget = target;
    }

    @Keep
    public int getTopMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTarget.getLayoutParams();
        return layoutParams.topMargin;
    }

    @Keep
    public void setTopMargin(int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTarget.getLayoutParams();
        layoutParams.topMargin = topMargin;
        mTarget.requestLayout();
    }
}
