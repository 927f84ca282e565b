/*
 * A LinearLayout that measures its height without a bound and holds a Scroller built with an
 * accelerate-decelerate interpolator.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ReLinearLayout extends LinearLayout {
    private Context context;
    private Scroller scroller;

    public ReLinearLayout(Context context) {
        this(context, null);
    }

    public ReLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ReLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits the 30 size bits of a MeasureSpec; with AT_MOST the layout takes the
        // full height its children ask for.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
