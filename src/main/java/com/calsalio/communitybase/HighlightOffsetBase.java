/*
 * Adapter for HighLight position callbacks. getPos first lets the subclass adjust the position in
 * updatePos, then calls onPosResolved with the same arguments. onPosResolved does nothing unless
 * overridden.
 */
package com.calsalio.communitybase;

import android.graphics.RectF;

import com.calsalio.basemodule.view.highlight.HighLight;

public abstract  class HighlightOffsetBase implements HighLight.OnPosCallback {

    /**
     * Spacing value for subclasses; it stays 0 when the no-argument constructor is used.
     */
    protected float margin;

    public HighlightOffsetBase(float margin) {
        this.margin = margin;
    }

    public HighlightOffsetBase() {
    }

    public abstract void updatePos(float rectLeft, float rectTop, RectF rectF, HighLight.MarginInfo marginInfo);

    public void onPosResolved(float left, float top, RectF rectF, HighLight.MarginInfo marginInfo) {
    }

    @Override
    public void getPos(float rectLeft, float rectTop, RectF rectF, HighLight.MarginInfo marginInfo) {
        this.updatePos(rectLeft, rectTop, rectF, marginInfo);
        this.onPosResolved(rectLeft, rectTop, rectF, marginInfo);
    }
}
