/*
 * SwipeMenuRecyclerView that measures itself at its full content height and reads the device's
 * scaled touch slop when constructed.
 */
package com.zalrivia.ui.view.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

public class DpSwipeableRecyclerView extends SwipeMenuRecyclerView {
    private static final int DIRECTION_FORWARD = 1;
    private static final int DIRECTION_BACKWARD = -1;

    private int downX, downY, lastX, lastY;
    private int touchSlop;

    public DpSwipeableRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * Touch slop comes from ViewConfiguration, already scaled to screen density. Every constructor
     * reaches this through the three-argument one.
     */
    private void initTouchSlop() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Replacing the height spec with AT_MOST of Integer.MAX_VALUE >> 2 (536870911) lets the
        // list grow to fit all its items. The shift keeps the size inside the 30 bits a
        // MeasureSpec can hold.
        heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }

    public DpSwipeableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DpSwipeableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }
}
