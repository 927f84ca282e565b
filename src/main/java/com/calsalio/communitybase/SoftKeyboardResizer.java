/*
 * Shrinks an activity's root content view when the soft keyboard covers the window. attach builds
 * an instance, which its global layout listener keeps alive. On each layout where the visible
 * bottom changes, a covered part larger than a quarter of the root height sets the content height
 * to the visible bottom; otherwise the height goes back to the full root height. It needs
 * android.R.id.content to be a FrameLayout that already has a child.
 */
package com.calsalio.communitybase;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {

    private View contentView;

    private int lastVisibleBottom;

    private FrameLayout.LayoutParams contentParams;

    private SoftKeyboardResizer(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // 拿到根布局
        contentView = content.getChildAt(0);
        // 添加全局Layout监听器
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleBottom = getVisibleBottom();
        if (visibleBottom == lastVisibleBottom)
            return;
        int screenHeight = contentView.getRootView().getHeight();
        int heightDiff = screenHeight - visibleBottom;
        // With a root height of 2000 and a visible bottom of 1200, diff is 800 > 500, so the
        // height becomes 1200; a bottom of 1900 keeps it at 2000.
        if (heightDiff > (screenHeight / 4)) {
            contentParams.height = screenHeight - heightDiff;
        } else {
            contentParams.height = screenHeight;
        }
        contentView.requestLayout();
        lastVisibleBottom = visibleBottom;
    }

    private int getVisibleBottom() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }

    public static void attach(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

}
