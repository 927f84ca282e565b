package com.calsalio.recyclerview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.recyclerview.XRecyclerView;

/**
 * XRecyclerView whose rows are SwipeMenuLayouts; the direction applies to every row.
 */
public class SwipeMenuRecyclerView extends XRecyclerView {

    /**
     * 左滑出现右侧菜单
     */
    public static final int LEFT_DIRECTION = 1;
    /**
     * 右滑出现左侧菜单
     */
    public static final int RIGHT_DIRECTION = -1;

    private int mDirection = LEFT_DIRECTION;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction;
        for (int i = 0; i < getChildCount(); i++) {
            applyDirection(getChildAt(i));
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        applyDirection(child);
    }

    private void applyDirection(View child) {
        if (child instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) child).setLeftSwipe(mDirection != RIGHT_DIRECTION);
        }
    }

    /**
     * 结束加载更多，显示没有更多
     */
    public void showNoMore() {
        setNoMore(true);
    }

    /**
     * 结束下拉刷新和加载更多
     */
    public void completeLoading() {
        refreshComplete();
        loadMoreComplete();
    }
}
