/*
 * Vertical scroll container whose touch interception is exactly NestedScrollView's. The three
 * constructors only forward to the matching superclass constructors, so XML inflation and style
 * attributes behave as in NestedScrollView.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class DpGridViewNestedScrollview extends NestedScrollView {


    public DpGridViewNestedScrollview(Context context) {
        super(context);
    }

    public DpGridViewNestedScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DpGridViewNestedScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
