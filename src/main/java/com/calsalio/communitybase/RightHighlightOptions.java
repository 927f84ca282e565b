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
    super(offset);
  }

  @Override public void updatePos(float viewW, float viewH, RectF rectF,
      HighLight.MarginInfo position) {
    // Example: viewW 100, rect width 40 and margin 8 give a rightMargin of 148.
    position.rightMargin = viewW + rectF.width() + margin;
    position.topMargin = rectF.top;
  }
}
