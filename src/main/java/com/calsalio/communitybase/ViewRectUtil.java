/*
 * Computes a child view's rectangle in the coordinates of one of its ancestors by walking up the
 * parent chain and adding each view's hit-rect offset. The walk stops at the ancestor, at the
 * activity's decor view or at the top of the hierarchy, so for a view outside the given parent the
 * result is relative to the window instead. Views whose class simple name is
 * NoSaveStateFrameLayout add no offset, and the view directly under a ViewPager is stepped over.
 * The size comes from the child's measured width and height.
 */
package com.calsalio.communitybase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewRectUtil {

    private final static String NO_SAVE_FRAME_NAME = "NoSaveStateFrameLayout";

    /**
     * 找到子视图在父视图中的相对坐标
     *
     * @param parent :父视图
     * @param child  :子视图
     * @return : 返回子视图在父视图中的相对坐标，如果子视图不是父视图的View，则返回获取View自身在屏幕中的相对坐标
     */
    public static Rect getRelativeRect(View parent, View child) {
        if (child == null || parent == null) {
            throw new IllegalArgumentException("parent and child can not be null .");
        }
        View decorView = null;

        Context context = child.getContext();
        if (context instanceof Activity) {
            decorView = ((Activity)context).getWindow().getDecorView();
        }
        Rect parentRect = new Rect();
        Rect childRect = new Rect();
        if (child == parent) {
            // For the same view the result is its hit rect inside its own parent, not a rectangle
            // at 0,0.
            child.getHitRect(parentRect);
            return parentRect;
        }
        View tempView = child;
        // Example: a child at (10,20) inside a frame at (0,100) inside the parent sums to left 10,
        // top 120.
        while (tempView != decorView && tempView != parent && tempView != null) {
            //  从子视图到父视图，记录坐标的相对反向偏移。
            tempView.getHitRect(childRect);

            if (!tempView.getClass().getSimpleName().equals(NO_SAVE_FRAME_NAME)) {
                parentRect.left += childRect.left;
                parentRect.top += childRect.top;
            }

            // A parent that is not a View, such as the view root, ends the walk with the offsets
            // summed so far.
            if (!(tempView.getParent() instanceof  View)) {
                break;
            }
            tempView = (View) tempView.getParent();
            // Moving straight to the ViewPager skips adding the offset of the view that sits
            // directly inside the pager.
            if (tempView != null && tempView.getParent() != null && tempView.getParent() instanceof ViewPager) {
                tempView = (View) tempView.getParent();
            }
        }
        // Right and bottom come from the child's measured size rather than its hit rect, so a
        // child not yet measured gets zero width and height.
        parentRect.right = parentRect.left + child.getMeasuredWidth();
        parentRect.bottom = parentRect.top + child.getMeasuredHeight();
        return parentRect;
    }
}
