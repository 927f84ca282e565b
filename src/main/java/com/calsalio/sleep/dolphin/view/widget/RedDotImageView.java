/*
 * An image view that can overlay a small filled circle near its upper right, optionally with a
 * number drawn on it. onDraw paints the image first and then the dot and count, which
 * setShowRedDot, setCount and setRadius control.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RedDotImageView extends AppCompatImageView {

    private boolean showRedDot;
    private Paint dotPaint;
    /**
     * The radius is in pixels and is used as is, with no density scaling.
     */
    private float radius = 3;
    private Paint countPaint;
    private int count;

    public RedDotImageView(Context context) {
        this(context, null);
    }

    public RedDotImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RedDotImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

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

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float defaultRadius = radius;
        // The arithmetic is done in integers before the cast. For example, width 100 with left
        // padding 10 gives 75 - 10 = 65, and width 101 gives the same.
        float cx = (float) (getWidth() * 3 / 4 - getPaddingLeft());
        // This is a quarter of the inner height, measured from the view's top without adding top
        // padding. For example, height 80 with padding 4 and 4 gives 18.
        float cy = ((float) (getHeight() - getPaddingTop() - getPaddingBottom())) / 4;
        if (showRedDot) {
            canvas.drawCircle(cx, cy, defaultRadius, dotPaint);
            if(count>0){
                // x and y are the text's left edge and baseline, so the number starts at the dot's
                // center and sits above it.
                canvas.drawText(count+"", cx, cy, countPaint);
            }
        }
    }

    /**
     * Only stores the value; it appears on the next redraw, such as the one setShowRedDot
     * triggers.
     */
    public void setCount(int count){
        this.count = count;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
        invalidate();
    }


}
