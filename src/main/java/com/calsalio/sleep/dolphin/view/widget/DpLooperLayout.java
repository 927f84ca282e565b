/*
 * FrameLayout that reads a direction mode and a looping flag from XML attributes in its
 * constructor. createTextView builds a label that fills the layout, is centered vertically, is
 * capped at two lines with an end ellipsis, and takes its style from textSize and textColor.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsalio.sleep.dolphin.R;

public class DpLooperLayout extends FrameLayout {

    private int mode;// 轮播方向
    private boolean looping;//是否循环
    private Context context;
    //奇数展示
    private MarqueeTextView tv1;
    //偶数展示
    private MarqueeTextView tv2;
    private int textSize = 16;
    private String textColor = "#2F4F4F";

    public DpLooperLayout(@NonNull Context context) {
        this(context, null);
    }

    public DpLooperLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DpLooperLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attributes are read by raw index: 0 for mode with default 0, and 3 for looping with
        // default true.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DpLooperLayout);
        mode = typedArray.getInt(0, 0);
        looping = typedArray.getBoolean(3, true);
        // Recycled once both values are read, since the array is not used again.
        typedArray.recycle();
    }

    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        int padding = 10;
        textView.setCompoundDrawablePadding(padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // textColor is a hex string parsed on each call; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        textView.setTextColor(Color.parseColor(textColor));
        // The size is given in dp units, so 16 scales with screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        return textView;
    }
}
