/*
 * Draws a flat, square-cornered bar from the top-left whose width is currentCount / maxCount of
 * the measured width, with no background or border. Callers set maxCount (default 100) and push
 * values through setCurrentCount, which clamps to the maximum and redraws. Sizing takes an exact
 * width or else 0, and an exact height or else 15 dp.
 */
package com.calsalio.mattressdevs.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 同步进度控件
 */

public class SyncProgressView extends View {

    // 画笔
    private Paint paint;

    //控件总宽度
    private int viewWidth;
    //控件总高度
    private int viewHeight;

    private float maxCount;

    private float currentCount;

    public SyncProgressView(Context context) {
        super(context);
        init(context);
    }

    public SyncProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SyncProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
         maxCount=100f;
         currentCount=0f;
    }

    /**
     * Rounds half away from zero, so 15 dp at density 2.0 (30.5) becomes 30.
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp >= 0 ? (dp * density + 0.5f) : (dp * density - 0.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();
        paint.setAntiAlias(true);
        System.out.println("max="+maxCount+"  current="+currentCount);
        paint.setColor(Color.parseColor("#211b34"));
        // Example: a width of 300 with 25 of 100 gives ratio 0.25 and a fill 75 px wide across the
        // full height. The color set after this line is the one used for drawing.
        float ratio= currentCount / maxCount;
        RectF rectProgress = new RectF(0, 0, viewWidth* ratio , viewHeight);
        paint.setColor(Color.parseColor("#33968CAC"));
        canvas.drawRoundRect(rectProgress, 0, 0, paint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A width in any non-exact mode measures as 0, so the layout must give this view an exact
        // width for anything to show.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else {
            viewWidth = 0;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            viewHeight = dpToPx(15);
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }


    /**
     * Only the upper bound is clamped. setMaxCount neither redraws nor re-clamps the stored value,
     * so call this after changing the maximum.
     */
    public void setCurrentCount(float count) {
        if (count > maxCount) {
            count = maxCount;
        }
        currentCount=count;
        invalidate();
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }


    public float getMaxCount() {
        return maxCount;
    }


    public float getCurrentCount() {
        return currentCount;
    }

}
