/*
 * Draws a small row of vertical bars that jump to random heights while animating and rest at fixed
 * heights when stopped. startAnimation creates a single-thread scheduler whose task asks for a
 * redraw every 200 ms, and onDraw picks a fresh random top for each bar on every pass.
 * stopAnimation, which also runs when the view leaves its window, shuts that scheduler down,
 * clears the running flag and redraws in the idle shape. onMeasure sizes the view exactly to the
 * bar row.
 */
package com.calsalio.sleep.dolphin.component.album.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calsalio.communitybase.DensityUtil;
import com.calsalio.sleep.dolphin.R;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FMView extends View {
    private static final float SQRT3 = 1.7320508f;
    private Paint paint;
    private int color;
    private boolean enableLoading;
    private boolean running;
    private ScheduledThreadPoolExecutor scheduler;
    /**
     * These pixel defaults are replaced in init by dp-converted sizes; barCount alone decides how
     * many bars onDraw and onMeasure lay out.
     */
    private int barWidth = 20;
    private int barHeight = 100;
    private int barCount = 4;
    /**
     * Top offsets in raw pixels for the stopped state, not scaled by density; onDraw reads only
     * the first barCount entries.
     */
    private int[] idleHeights = new int[]{10, 30, 20, 10, 20};
    private int barGap = 10;

    /**
     * Takes all three sizes in dp and converts each to pixels; the parameter order is height, gap,
     * width. The new sizes are used by the next measure and draw.
     */
    public void setDimensions(float barHeight, float gap, float width) {
        this.barHeight = DensityUtil.dip2px(getContext(), barHeight);
        this.barGap = DensityUtil.dip2px(getContext(), gap);
        this.barWidth = DensityUtil.dip2px(getContext(), width);
    }

    public FMView(Context context) {
        this(context, null);
    }

    public FMView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FMView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        color = ContextCompat.getColor(getContext(), R.color.white);
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        barHeight = DensityUtil.dip2px(getContext(), 14.0f);
        barGap = DensityUtil.dip2px(getContext(), 3.0f);
        barWidth = DensityUtil.dip2px(getContext(), 1.0f);
    }

    public void startAnimation() {
        // Stopping first shuts down any scheduler that is already running, so repeated calls leave
        // only one timer feeding redraws.
        stopAnimation();
        running = true;
        // One worker thread is enough because the task only requests a redraw.
        scheduler = new ScheduledThreadPoolExecutor(1);
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The task runs on the executor's thread, not the UI thread, so it uses
                // postInvalidate instead of invalidate.
                postInvalidate();
            }
        }, 0, 200, TimeUnit.MILLISECONDS);
    }

    public void stopAnimation() {
        if (scheduler != null) {
            // shutdownNow cancels the periodic task; the field is then cleared so a later start
            // builds a new executor.
            scheduler.shutdownNow();
        }
        scheduler = null;
        running = false;
        // Redraws once more so the bars drop back to their idle heights.
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the scheduler so its thread does not keep posting redraws for a detached view.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bar i starts at i * (barWidth + barGap) and always ends at y = barHeight, so only its
        // top edge changes. With 1 dp bars and 3 dp gaps, bar 2 spans x from 8 dp to 9 dp.
        for (int i = 0; i < barCount; i++) {
            if (running) {
                // A value in [0, 1) puts the top anywhere from 0 up to just above the bottom, so
                // each redraw gives a new random height.
                double value = Math.random();
                canvas.drawRect(i * barWidth + i * barGap, (int) (value * barHeight), i * barWidth + i * barGap + barWidth, barHeight, paint);
            } else {
                final int height = idleHeights[i];
                canvas.drawRect(i * barWidth + i * barGap, height, i * barWidth + i * barGap + barWidth, barHeight, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints and uses the bar row itself: with the init sizes that
        // is 4 * 1 + 3 * 3 = 13 dp wide and 14 dp high.
        setMeasuredDimension(barWidth * barCount + (barCount - 1) * barGap, barHeight);
    }

    public void setColor(int color) {
        // Changes only the paint; the color field keeps the value read in init.
        paint.setColor(color);
        invalidate();
    }

    public boolean isEnableLoading() {
        return enableLoading;
    }

    public void setEnableLoading(boolean enableLoading) {
        this.enableLoading = enableLoading;
    }
}
