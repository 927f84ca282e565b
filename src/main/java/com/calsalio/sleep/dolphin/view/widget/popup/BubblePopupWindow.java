package com.calsalio.sleep.dolphin.view.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup holding a {@link BubbleRelativeLayout}, shown centred above or below an anchor view with
 * the bubble's arrow pointing at it. A touch outside dismisses it.
 */
public class BubblePopupWindow extends PopupWindow {
    private final Context context;
    private BubbleRelativeLayout bubbleView;

    public BubblePopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setBubbleView(BubbleRelativeLayout bubbleView) {
        this.bubbleView = bubbleView;
        setContentView(bubbleView);
    }

    /**
     * @param gravity Gravity.TOP shows the bubble above the anchor, Gravity.BOTTOM below it
     */
    public void showAt(View anchor, int gravity) {
        if (bubbleView == null) {
            return;
        }
        bubbleView.setArrow(gravity == Gravity.TOP ? Gravity.BOTTOM : Gravity.TOP, -1);
        bubbleView.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + anchor.getWidth() / 2 - bubbleView.getMeasuredWidth() / 2;
        int y = gravity == Gravity.TOP ? location[1] - bubbleView.getMeasuredHeight() : location[1] + anchor.getHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }
}
