package com.calsalio.communitybase;

import android.graphics.RectF;

import com.calsalio.basemodule.view.highlight.HighLight;

public class HighlightTipOffset extends HighlightOffsetBase {


    private float offsetX;
    private float offsetY;

    public HighlightTipOffset(float offsetX, float offsetY, float deltaAll) {
        super(deltaAll);
        this.offsetX = offsetX;
        this.offsetY = offsetY;

    }


    public HighlightTipOffset(float offsetX, float offsetY) {
        this(offsetX, offsetY, 0);
    }

    public HighlightTipOffset(float deltaAll) {
        super(deltaAll);
    }

    @Override
    public void updatePos(float w, float h, RectF bound, HighLight.MarginInfo tipLoc) {
        // Places the tip to the right of the highlighted bound, spaced by the inherited margin and
        // aligned with its top.
        tipLoc.leftMargin = bound.right + margin;

        tipLoc.topMargin = bound.top;
    }

    @Override
    public void onPosResolved(float w, float h, RectF bound, HighLight.MarginInfo marginInfo) {

        // Only non-zero offsets override the computed margins
        if (offsetX != 0) marginInfo.rightMargin = offsetX;
        if (offsetY != 0) marginInfo.topMargin = offsetY;
    }

}
