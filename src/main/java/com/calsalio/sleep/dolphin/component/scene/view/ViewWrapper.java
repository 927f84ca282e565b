/*
 * Exposes a view's layout-param width as a @Keep getter and setter pair for reflection-based
 * animation, and logs each read and write. The getter can return MATCH_PARENT or WRAP_CONTENT
 * rather than pixels, and the setter requests layout so each new width takes effect.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.calsalio.log.Logc;

public class ViewWrapper {
    private View mTarget;

    public ViewWrapper(View target) {
        mTarget = target;
    }

    @Keep
    public int getTrueWidth() {
        ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
        int width = lp.width;
        Logc.d("ViewWrapper getTrueWidth:" + width);
        return width;
    }

    @Keep
    public void setTrueWidth(int trueWidth) {
        Logc.d("ViewWrapper setTrueWidth:" + trueWidth);
        mTarget.getLayoutParams().width = trueWidth;
        mTarget.requestLayout();
        Logc.d("ViewWrapper mTarget.getVisibility():" + mTarget.getVisibility());
    }
}
