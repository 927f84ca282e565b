package com.calsalio.sleep.dolphin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One medal of the user menu: a round badge coloured by the medal type (gold, silver, copper)
 * and how many of it the user holds.
 */
public class MedalView extends LinearLayout {
    /** Badge colours of medal types 1 (gold), 2 (silver) and 3 (copper). */
    private static final int[] MEDAL_COLORS = {0xFFE6B422, 0xFFC0C0C0, 0xFFB87333};

    private final View badgeView;
    private final TextView numberView;
    private final GradientDrawable badge = new GradientDrawable();

    public MedalView(Context context) {
        this(context, null);
    }

    public MedalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        badge.setShape(GradientDrawable.OVAL);
        badgeView = new View(context);
        badgeView.setBackground(badge);
        addView(badgeView, new LayoutParams(size, size));
        numberView = new TextView(context);
        numberView.setTextColor(Color.WHITE);
        numberView.setTextSize(12);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = size / 4;
        addView(numberView, params);
        setMedalStyle(1);
    }

    /**
     * @param medalType 1 gold, 2 silver, 3 copper; other values show as copper
     */
    public void setMedalStyle(int medalType) {
        int index = Math.max(1, Math.min(MEDAL_COLORS.length, medalType)) - 1;
        badge.setColor(MEDAL_COLORS[index]);
        badgeView.invalidate();
    }

    public void setMedalNumber(int medalNumber) {
        numberView.setText("x" + medalNumber);
    }
}
