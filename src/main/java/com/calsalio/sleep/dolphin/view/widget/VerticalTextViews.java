/*
 * Shows text as vertical columns, one character per row, placed side by side in a horizontal
 * LinearLayout. setVerticalText takes the first entry of SEPARATORS that occurs in the text and
 * splits on it. addColumn then turns each piece into a vertical LinearLayout of single-character
 * TextViews styled with share_template_desc. A gravity above zero inserts each new column at the
 * front, so later pieces appear further left.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calsalio.sleep.dolphin.R;

public class VerticalTextViews extends LinearLayout {

    private Context context;

    public VerticalTextViews(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Order matters because the first match wins, so an ASCII comma is chosen over the full-width
     * one when both occur.
     */
    private static String[] SEPARATORS = {",", ";", "\r\n","，"};

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Null or empty text leaves existing columns untouched; for example "ab,cd" with gravity 1
     * gives the column "cd" on the left and "ab" on the right.
     */
    public void setVerticalText(int gravity, int textColorId, String text) {
        if (!TextUtils.isEmpty(text)) {
            String separator = null;
            for (String sep : SEPARATORS) {
                if (text.contains(sep)) {
                    separator = sep;
                    break;
                }
            }
            removeAllViews();
            if (separator == null) {
                addColumn(textColorId, text, gravity);
            } else {
                // split treats the separator as a regex, and these entries contain no special
                // characters; empty pieces are skipped by addColumn.
                String[] columns = text.split(separator);
                for (String column : columns) {
                    addColumn(textColorId, column, gravity);
                }
            }
            invalidate();
        }
    }


    private void addColumn(int textColor, String column, int gravity) {
        if (!TextUtils.isEmpty(column)) {
            LinearLayout verticalLayout = new LinearLayout(context);
            verticalLayout.setOrientation(LinearLayout.VERTICAL);
            // Right padding of 10 px spaces the columns apart, and the 18 px bottom padding below
            // spaces the characters.
            verticalLayout.setPadding(0,0,10,0);
            char[] mChars = column.toCharArray();
            for (char mChar : mChars) {
                String text = String.valueOf(mChar);
                if (!TextUtils.isEmpty(text)) {
                    TextView textView = new TextView(context);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        textView.setTextAppearance(context, R.style.share_template_desc);
                    } else {
                        textView.setTextAppearance(R.style.share_template_desc);
                    }
                    // textColor is a color resource id; 0 or less keeps the style's color.
                    if (textColor > 0) {
                        textView.setTextColor(getResources().getColor(textColor));
                    }
                    textView.setText(text);
                    textView.setPadding(0,0,0,18);
                    verticalLayout.addView(textView);
                }
            }

            if (gravity > 0) {
                addView(verticalLayout, 0);
            } else {
                addView(verticalLayout);
            }


        }
    }
}
