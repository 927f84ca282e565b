/*
 * A LinearLayout that builds one child per adapter item, without recycling, as a non-scrolling
 * list substitute. setAdapter must be called before fillViews.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class LinearLayoutForListView extends LinearLayout {
    private BaseAdapter adapter;

    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A startIndex of 0 clears all children and rebuilds them. Any other value appends items from
     * that index, which needs startIndex to be no greater than the current child count for
     * addView(item, i).
     */
    public void fillViews(int startIndex) {
        int sum = adapter.getCount();
        if (startIndex == 0) {
            removeAllViews();
        }
        for (int i = startIndex; i < sum; i++) {
            View item = adapter.getView(i, null, null);
            addView(item, i);
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }
}
