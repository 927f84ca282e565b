/*
 * An empty LinearLayout: the one- and two-argument constructors chain to the three-argument one
 * with null attributes and a default style attribute of -1, and nothing else is set up.
 */
package com.zalrivia.ui.view.dropview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class DpContentGridView extends LinearLayout {

    public DpContentGridView(Context context) {
        this(context, null);
    }

    public DpContentGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DpContentGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
}
