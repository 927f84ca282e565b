package com.calsalio.communitybase;

import android.graphics.RectF;

import com.calsalio.basemodule.view.highlight.HighLight;

/**
 * Places a guide tip at a fixed left margin, and at a vertical offset from the bottom of the
 * highlighted view (negative values move it up).
 */
public class AbsoluteLayoutParams extends HighlightOffsetBase {
    private final float left;
    private final float offsetY;

    public AbsoluteLayoutParams(float left, float offsetY) {
        this.left = left;
        this.offsetY = offsetY;
    }

    @Override
    public void updatePos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = left;
        marginInfo.topMargin = rectF.bottom + offsetY;
    }
}
