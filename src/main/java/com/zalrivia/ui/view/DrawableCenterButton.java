/*
 * Draws the button text and one side drawable as a single block centered horizontally, by
 * translating the canvas before the normal button drawing. Only the left and right slots count,
 * and the left one wins when both are set.
 */
package com.zalrivia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressLint("AppCompatCustomView")
public class DrawableCenterButton extends Button {

    public DrawableCenterButton(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getCompoundDrawables orders the slots left, top, right, bottom, so indexes 0 and 2 are
        // the side ones.
        Drawable[] drawables = getCompoundDrawables();
        if (null != drawables) {
            Drawable drawableLeft = drawables[0];
            Drawable drawableRight = drawables[2];

            if (drawableLeft != null || drawableRight != null) {

                // shift text and drawable together to the horizontal center
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float bodyWidth;
                if (drawableLeft != null) {
                    bodyWidth = textWidth + drawablePadding + drawableLeft.getIntrinsicWidth();
                    // Example: width 200, text 60, padding 4 and icon 16 give a body of 80 and a
                    // shift of 60.
                    canvas.translate((getWidth() - bodyWidth) / 2, 0);
                } else {
                    bodyWidth = textWidth + drawablePadding + drawableRight.getIntrinsicWidth();
                    // For a right icon the right padding becomes the leftover width so the icon
                    // sits just after the text; with the numbers above that is 120.
                    setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
                    canvas.translate((getWidth() - bodyWidth) / 2, 0);
                }


            }
        }

        // Runs after the translate, so text and drawable are both drawn shifted.
        super.onDraw(canvas);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
