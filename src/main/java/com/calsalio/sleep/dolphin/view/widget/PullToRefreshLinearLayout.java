/*
 * A pull-to-refresh container whose scrolling content is a vertical LinearLayout. The base class
 * gets that content from createRefreshableView. On API 9 and up the content is an inner subclass
 * that reports each overscroll to OverscrollHelper, so scrolling past an edge feeds into the pull.
 * The two isReadyForPull checks compare the content's scroll offset with its edges to decide when
 * a pull may begin.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrivia.ui.pulltorefreshlib.OverscrollHelper;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.internal.LoadingLayout;
import com.calsalio.sleep.dolphin.R;

public class PullToRefreshLinearLayout extends PullToRefreshBase<LinearLayout> {
    /**
     * Holds the header fetched by the last setHeaderRefreshing(true) call, and stays null until
     * then.
     */
    private LoadingLayout headerLoadingLayout;

    public PullToRefreshLinearLayout(Context context) {
        super(context);
    }

    public PullToRefreshLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLinearLayout(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshLinearLayout(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected LinearLayout createRefreshableView(Context context, AttributeSet attrs) {
        LinearLayout scrollView;
        // overScrollBy exists only from API 9 (GINGERBREAD), so older devices get a plain
        // LinearLayout with no overscroll hook.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView = new OverScrollLinearLayout(context, attrs);
        } else {
            scrollView = new LinearLayout(context, attrs);
        }
        scrollView.setId(R.id.sleep_scrollview);
        return scrollView;
    }


    public void setHeaderRefreshing(boolean isRefreshing) {
        // Only true has an effect; passing false leaves the header as it is.
        if (isRefreshing) {
            headerLoadingLayout = getHeaderLayout();
            if (headerLoadingLayout != null) {
                headerLoadingLayout.refreshing();
                headerLoadingLayout.showInvisibleViews();
            }
        }
    }



    @TargetApi(9)
    final class OverScrollLinearLayout extends LinearLayout {

        public OverScrollLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            // super runs first and its result is returned unchanged, so the helper call adds to
            // the default handling instead of replacing it.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Let the helper turn the overscroll into a pull
            OverscrollHelper.overScrollBy(PullToRefreshLinearLayout.this, deltaX, scrollX, deltaY, scrollY,
                    getScrollOverflow(), isTouchEvent);

            return returnValue;
        }

        /**
         * Gives how much taller the first child is than this layout's inner height, clamped at 0.
         * For example, a 1200 px child, an 800 px height and 10 px padding top and bottom give
         * 1200 - 780 = 420; a 700 px child gives 0.
         */
        private int getScrollOverflow() {
            if (getChildCount() > 0) {
                int childSize = getChildAt(0).getHeight();
                int parentSpace = getHeight() - getPaddingBottom() - getPaddingTop();
                return Math.max(0, childSize - parentSpace);
            }
            return 0;
        }
    }
    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the start may begin only when the content is scrolled fully to its top.
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        final View scrollViewChild = refreshableView.getChildAt(0);
        if (null != scrollViewChild) {
            // The content is ready once the scroll offset reaches child height minus this view's
            // height. For example, a 1200 px child in an 800 px view is ready at scrollY >= 400;
            // with no child it is never ready.
            return refreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }

}
