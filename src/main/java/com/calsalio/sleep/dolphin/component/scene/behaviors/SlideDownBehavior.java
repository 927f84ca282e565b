/*
 * CoordinatorLayout behavior that tracks whether its child, when it is an XXRecyclerView, is
 * scrolled to its top, exposed through isOnTop and setOnTop. The flag is refreshed when a nested
 * scroll starts and after each nested scroll step, using canScrollVertically(-1): a child that can
 * still scroll upward is not at the top. Its own code never moves a view.
 */
package com.calsalio.sleep.dolphin.component.scene.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.view.widget.recyclerviewpager.XXRecyclerView;

public class SlideDownBehavior extends CoordinatorLayout.Behavior {
    private Context context;

    public SlideDownBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Starts true, so isOnTop reports top before any scroll; a value set through setOnTop holds
     * only until the next nested scroll event.
     */
    private boolean onTop = true;//是否在顶部

    public boolean isOnTop() {
        Logc.print("on:取isOnTop=" + onTop);
        return onTop;
    }


    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }


    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (child instanceof XXRecyclerView) {
            if (child.canScrollVertically(-1)) {
                onTop = false;

            } else {
                onTop = true;
            }
            Logc.print("onNestedScroll:" + onTop);
        }
    }

    public void setOnTop(boolean onTop) {
        this.onTop = onTop;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Always returns true, accepting every nested scroll whatever its axes, so onNestedScroll
        // keeps updating the flag.
        if (child != null && child instanceof XXRecyclerView) {
            if (((XXRecyclerView) child).canScrollVertically(-1)) {
                onTop = false;
            } else {
                onTop = true;
            }
        }

        return true;
    }
}
