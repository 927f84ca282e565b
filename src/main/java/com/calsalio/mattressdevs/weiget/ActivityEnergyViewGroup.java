/*
 * Lays out thirty ActivityEnergyView bars in a horizontal row with equal widths and 5dp gaps, and
 * animates them one after another. createViews has to run after this layout has its size, because
 * it divides getWidth and getHeight among the bars. setLevel then starts each bar's animation on a
 * stagger.
 */
package com.calsalio.mattressdevs.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class ActivityEnergyViewGroup extends LinearLayout {
    /**
     * Static, so each new instance reassigns it from its own context's density.
     */
    public static int ITEM_MARGIN;

    private int itemCount;

    public ActivityEnergyViewGroup(Context context) {
        this(context, null);
    }

    public ActivityEnergyViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityEnergyViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        itemCount = 30;
        ITEM_MARGIN = dpToPx(getContext(), 5);

        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void createViews() {
        removeAllViews();

        // Integer division splits the width minus 29 gaps; at 1080 px with 15 px gaps this is
        // (1080 − 435) / 30 = 21 px per bar.
        final int itemWidth = (getWidth() - (itemCount - 1) * ITEM_MARGIN) / itemCount;
        final int height = getHeight();

        for (int i = 0; i < itemCount; i++) {
            final ActivityEnergyView view = new ActivityEnergyView(getContext());
            view.setViewWidth(itemWidth);
            // A size of 0 here, as before layout, makes the bar fall back to its 20dp or 110dp
            // defaults in updateBounds.
            view.setViewHeight(height);

            LayoutParams lp = new LayoutParams(itemWidth, height);
            lp.setMargins(0, 0, ITEM_MARGIN, 0);
            addView(view, lp);

            // Called after the setters so the bar's stroke width and bounds use the new size.
            view.updateBounds();
        }
    }

    /**
     * Set current level
     */
    public void setLevel(final int level) {
        for (int i = 0; i < getChildCount(); i++) {
            final ActivityEnergyView view = (ActivityEnergyView) getChildAt(i);

            // Each bar starts 150 ms after the previous one, so the thirtieth begins 4350 ms after
            // the call; the cast expects every child to be one added by createViews.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setValue(level);
                    view.startAnimation();
                }
            }, i * 150);
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }
}
