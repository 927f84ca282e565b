package com.calsalio.sleep.dolphin.view.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.calsalio.recyclerview.XRecyclerView;

/**
 * The pull-to-refresh recycler view used inside the scene pages; a behaviour can recognise it by
 * type to know whether it is scrolled to its top.
 */
public class XXRecyclerView extends XRecyclerView {
    public XXRecyclerView(Context context) {
        super(context);
    }

    public XXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
