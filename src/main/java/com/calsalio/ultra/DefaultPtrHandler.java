/*
 * Allows a pull-to-refresh to start only when the content view can't scroll any further toward its
 * top.
 */
package com.calsalio.ultra;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

public abstract class DefaultPtrHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return canDoRefresh(frame, content, header);
    }

    /**
     * The frame and header are ignored; only the content's scroll position decides.
     */
    public static boolean canDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !canScrollUp(content);
    }

    public static boolean canScrollUp(View view) {
        if (Build.VERSION.SDK_INT < 14) {
            // Before API 14, a list counts as scrolled when its first visible row isn't row 0, or
            // row 0's top sits above the top padding.
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return view.getScrollY() > 0;
            }
        } else {
            // A negative direction asks whether the view can scroll up, toward its start.
            return view.canScrollVertically(-1);
        }
    }
}
