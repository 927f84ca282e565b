/*
 * Draws a pill-shaped horizontal progress bar: an outline, a dark inner track, and a fill whose
 * length is current_count / max_count of the width, coloured red below 20 %. onMeasure sets the
 * size; setCurrentCount clamps the count and redraws.
 */
package com.calsalio.beltblemodule.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpringProgressView extends View {
    private int width, height;

    private float max_count = 100;
    private float current_count = 0;
    private Paint paint;

    public SpringProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpringProgressView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
    }

    /**
     * Rounds half away from zero: 15 dp at density 2.75 gives 41.25 + 0.5 = 41.75, which truncates
     * to 41.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    public float getCurrentCount() {
        return current_count;
    }

    public float getMaxCount() {
        return max_count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();
        paint.setAntiAlias(true);
        // A corner radius of half the height gives the shapes semicircular ends.
        int halfHeight = height / 2;
        paint.setColor(Color.parseColor("#6C84B8"));
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, halfHeight, halfHeight, paint);
        paint.setColor(Color.parseColor("#161F33"));
        RectF rect1 = new RectF(2, 2, width - 2, height - 2);
        canvas.drawRoundRect(rect1, halfHeight, halfHeight, paint);
        // The fill starts at x 4 and ends at (width − 4) * v; e.g., width 200 and v 0.5 give a
        // right edge of 98.
        float v = current_count / max_count;
        RectF rect2 = new RectF(4, 4, (width - 4) * v, height - 4);
        // Ratios from 0 up to, but not including, 0.2 draw the fill in red.
        if (v < 0.2f && v >= 0) {
            paint.setColor(Color.RED);
        } else {
            paint.setColor(Color.parseColor("#6C84B8"));
        }
        canvas.drawRoundRect(rect2, halfHeight, halfHeight, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int valueW = MeasureSpec.getSize(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int valueH = MeasureSpec.getSize(heightMeasureSpec);
        // Only exact measure specs are honoured: a non-exact width becomes 0, and a non-exact
        // height becomes 15 dp.
        if (modeW == MeasureSpec.EXACTLY) {
            width = valueW;
        } else {
            width = 0;
        }
        if (modeH == MeasureSpec.EXACTLY) {
            height = valueH;
        } else {
            height = dpToPx(15);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Values above max_count are clamped to it; negative values are stored as given.
     */
    public void setCurrentCount(float current_count) {
        this.current_count = current_count > max_count ? max_count : current_count;
        invalidate();
    }

    /**
     * Neither re-clamps the current count nor invalidates; call setCurrentCount afterwards to
     * redraw with the new maximum.
     */
    public void setMaxCount(float max_count) {
        this.max_count = max_count;
    }


}
