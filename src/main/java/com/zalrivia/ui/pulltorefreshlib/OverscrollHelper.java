package com.zalrivia.ui.pulltorefreshlib;

import android.view.View;

/**
 * Lets a PullToRefreshBase show its loading layout when its content is flung past an edge.
 */
public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    /**
     * Call from the refreshable view's overScrollBy.
     *
     * @param scrollRange how far the content can scroll
     */
    public static void overScrollBy(final PullToRefreshBase<?> view, final int deltaX, final int scrollX,
                                    final int deltaY, final int scrollY, final int scrollRange, final boolean isTouchEvent) {
        overScrollBy(view, deltaX, scrollX, deltaY, scrollY, scrollRange, 0, 1f, isTouchEvent);
    }

    public static void overScrollBy(final PullToRefreshBase<?> view, final int deltaX, final int scrollX,
                                    final int deltaY, final int scrollY, final int scrollRange, final int fuzzyThreshold,
                                    final float scaleFactor, final boolean isTouchEvent) {
        final int deltaValue = deltaY;
        final int currentScrollValue = scrollY;
        final int scrollValue = view.getScrollY();

        // 只处理惯性滑动(非触摸)越界
        if (view.isPullToRefreshOverScrollEnabled() && !view.isRefreshing()) {
            final PullToRefreshBase.Mode mode = view.getMode();
            if (mode.permitsPullToRefresh() && !isTouchEvent && deltaValue != 0) {
                final int newScrollValue = (deltaValue + currentScrollValue);
                if (newScrollValue < (0 - fuzzyThreshold)) {
                    if (mode.showHeaderLoadingLayout()) {
                        if (scrollValue == 0) {
                            view.setState(PullToRefreshBase.State.OVERSCROLLING);
                        }
                        view.setHeaderScroll((int) (scaleFactor * (scrollValue + newScrollValue)));
                    }
                } else if (newScrollValue > (scrollRange + fuzzyThreshold)) {
                    if (mode.showFooterLoadingLayout()) {
                        if (scrollValue == 0) {
                            view.setState(PullToRefreshBase.State.OVERSCROLLING);
                        }
                        view.setHeaderScroll((int) (scaleFactor * (scrollValue + newScrollValue - scrollRange)));
                    }
                } else if (Math.abs(newScrollValue) <= fuzzyThreshold
                        || Math.abs(newScrollValue - scrollRange) <= fuzzyThreshold) {
                    view.setState(PullToRefreshBase.State.RESET);
                }
            } else if (isTouchEvent && PullToRefreshBase.State.OVERSCROLLING == view.getState()) {
                view.setState(PullToRefreshBase.State.RESET);
            }
        }
    }

    static boolean isAndroidOverScrollEnabled(View view) {
        return view.getOverScrollMode() != View.OVER_SCROLL_NEVER;
    }
}
