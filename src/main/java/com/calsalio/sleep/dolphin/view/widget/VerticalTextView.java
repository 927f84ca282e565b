/*
 * Shows TextView text turned a quarter turn. onMeasure lays the text out with the width and height
 * specs swapped and then reports swapped dimensions, and onDraw rotates the canvas before drawing
 * that layout. initGravity picks the direction once, at construction, from the vertical gravity.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Represents a vertical text view.
 * The text is drawn rotated by 90 degrees (top to bottom); with bottom gravity
 * it is rotated by -90 degrees (bottom to top).
 */
public class VerticalTextView extends AppCompatTextView {
    boolean topToBottom;

    public VerticalTextView(final Context context) {
        super(context);
        initGravity();
    }

    public VerticalTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initGravity();
    }

    /**
     * Only bottom vertical gravity selects bottom-to-top, and it is rewritten to top with the
     * horizontal bits kept, so BOTTOM|CENTER_HORIZONTAL becomes TOP|CENTER_HORIZONTAL; gravity set
     * later is not re-read.
     */
    private void initGravity() {
        int gravity = getGravity();
        if (Gravity.isVertical(gravity)
                && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topToBottom = false;
        } else {
            topToBottom = true;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // super.onDraw is not called, so the paint color and drawable state that TextView's own
        // drawing would set are applied here.
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        canvas.save();

        // Translating by the width and then rotating 90 degrees puts the layout's top-left at the
        // view's top-right; the other branch mirrors this from the bottom-left.
        if (topToBottom) {
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        } else {
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }

        // Padding is applied in the rotated frame, before the layout is drawn.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
}
