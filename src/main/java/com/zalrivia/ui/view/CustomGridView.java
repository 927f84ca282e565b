/*
 * Measures a grid against a near-unbounded AT_MOST height, so its measured height covers every row
 * rather than the height the parent offers.
 */
package com.zalrivia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // measure at the largest possible height so every row is laid out
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // leave them free.
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
}
