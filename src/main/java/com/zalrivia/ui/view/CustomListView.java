/*
 * Measures a list against a near-unbounded AT_MOST height, so its measured height covers every
 * item rather than the height the parent offers.
 */
package com.zalrivia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListView extends ListView {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure at the largest possible height so every item is laid out
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that still leaves MeasureSpec's two mode bits
        // free.
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
