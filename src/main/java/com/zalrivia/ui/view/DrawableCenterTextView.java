/*
 * Draws the text and one side drawable as a single block centered horizontally, by translating the
 * canvas before the normal text drawing. Only the left and right slots count, and the left one
 * wins when both are set.
 */
package com.zalrivia.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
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
                    // Example: width 300, text 100, padding 4 and icon 16 give a body of 120 and a
                    // shift of 90.
                    canvas.translate((getWidth() - bodyWidth) / 2, 0);
                } else {
                    bodyWidth = textWidth + drawablePadding + drawableRight.getIntrinsicWidth();
                    // For a right icon the right padding becomes the leftover width so the icon
                    // ends right after the text; with the numbers above that is 180.
                    setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
                    canvas.translate((getWidth() - bodyWidth) / 2, 0);
                }
  
  
            }  
        }
  
        // Runs after the translate, so text and drawable are both drawn shifted.
        super.onDraw(canvas);
    }
  
    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
