/*
 * Makes a GridView measure itself tall enough to lay out every row, so it can sit inside a
 * ScrollView; only onMeasure differs from GridView.
 */
package com.dev.bind.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewForScrollView extends GridView {

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按最大值测量，使所有行在 ScrollView 中全部展开
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Shifting MAX_VALUE right by two keeps the size inside MeasureSpec's low 30 bits, clear
        // of the mode bits; the extra 30 only raises that size field, which stays AT_MOST.
        super.onMeasure(widthMeasureSpec, expandSpec + 30);
    }
}
