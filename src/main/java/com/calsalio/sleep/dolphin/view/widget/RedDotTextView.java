/*
 * A text view that can draw a small filled circle just past the end of its text, optionally with a
 * number. onDraw measures the text and the left and right compound drawables to place the dot,
 * while the setters control visibility, count and radius.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RedDotTextView extends AppCompatTextView {

    private boolean showRedDot;
    private Paint dotPaint;
    private float radius = 3;
    private Paint countPaint;
    private int count;

    public RedDotTextView(Context context) {
        this(context, null);
    }

    public RedDotTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RedDotTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Replaces any styled text from XML with its plain string, so spans are dropped.
        setText(getText().toString());
        initPaints();
    }

    private void initPaints() {
        if(dotPaint==null){
            dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
            dotPaint.setDither(true);
            dotPaint.setColor(0xFFFC4E4E);
        }
        if(countPaint==null){
            countPaint = new Paint();
            countPaint.setAntiAlias(true);
            countPaint.setDither(true);
            countPaint.setColor(Color.WHITE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Measures the whole text as a single line with the view's own paint.
        float stringLength = getPaint().measureText(getText().toString());
        Drawable[] drawables = getCompoundDrawables();
        int drawableWidth = 0;
        // getCompoundDrawables returns four slots (left, top, right, bottom); only left and right
        // add to the horizontal offset.
        if(drawables.length>0){
            Drawable drawableLeft = drawables[0];
            Drawable drawableRight = drawables[2];
            int leftWidth = drawableLeft == null ? 0 : drawableLeft.getMinimumWidth();
            int rightWidth = drawableRight == null ? 0 : drawableRight.getMinimumWidth();
            drawableWidth = leftWidth+rightWidth;
        }
        float defaultRadius = radius;
        // The dot's x is left padding + text width + a 12 px gap + drawable padding + drawable
        // widths. For example, padding 10, text 80, drawable padding 4 and one 20 px icon give
        // 126.
        float cx = (float)(getPaddingLeft() + stringLength+12+  getCompoundDrawablePadding() + drawableWidth);
        float cy = ((float) (getHeight())) / 4;
        if (showRedDot) {
            // The circle sits 8 px above a quarter of the view height.
            canvas.drawCircle(cx, cy-8, defaultRadius, dotPaint);
            if(count>0){
                canvas.drawText(count+"", stringLength, cy, countPaint);
            }
        }
    }

    public void setCount(int count){
        this.count = count;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Only this setter forces a redraw; count and radius changes wait for the next one.
     */
    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
        invalidate();
    }


}
