/*
 * Places a highlight tip to the right of the target rectangle, aligned with its top edge, using
 * the margin held by HighlightOffsetBase.
 */
package com.calsalio.communitybase;

import android.graphics.RectF;

import com.calsalio.basemodule.view.highlight.HighLight;

/**
 * RightHighlightOptions
 */
public class RightHighlightOptions extends HighlightOffsetBase {

  public RightHighlightOptions() {
  }

  public RightHighlightOptions(float offset) {
    // The offset is passed on to the base class.
    super(offset);
  }

  @Override public void updatePos(float viewW, float viewH, RectF rectF,
      HighLight.MarginInfo position) {
    // Example: rect right 60 and margin 8 give a leftMargin of 68.
    position.leftMargin = rectF.right + margin;
    position.topMargin = rectF.top;
  }
}
