/*
 * Equalizer-style indicator that draws four thin vertical bars of random length and redraws them
 * on a timer so they look animated. startAnimating starts a java.util.Timer that calls
 * postInvalidate every 300 ms, and each onDraw picks fresh random heights, so the motion comes
 * only from redrawing. stopAnimating cancels the timer; it also runs on detach and before every
 * start, so at most one timer is live per view. The view's size is fixed by the bar dimensions set
 * in init, not by the parent's measure specs.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calsalio.communitybase.DensityUtil;
import com.calsalio.sleep.dolphin.R;

import java.util.Timer;
import java.util.TimerTask;

public class MusicView extends View {
    private static final float sqrt3 = 1.7320508f;
    private Paint paint;
    private int barWidth = 20;
    private int barHeight = 100;
    private int barCount = 4;
    private int barSpacing = 10;
    private Timer timer;
    private boolean enableLoading;
    private int color;

    public MusicView(Context context) {
        this(context, null);

    }

    public MusicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        color = ContextCompat.getColor(getContext(), R.color.activity_fm_focus_textcolor);
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        barHeight = DensityUtil.dip2px(getContext(), 14);
        barSpacing = DensityUtil.dip2px(getContext(), 1.5f);
        barWidth = DensityUtil.dip2px(getContext(), 1);
    }

    public boolean isEnableLoading() {
        return enableLoading;
    }


    public void startAnimating() {
        stopAnimating();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so postInvalidate is needed here;
                // invalidate may only be called on the UI thread.
                postInvalidate();
            }
        }, 0, 300);
    }

    public void stopAnimating() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimating();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < barCount; i++) {

            // Bars are centred vertically. A random top below barHeight/4 is raised to
            // barHeight/4, gap is half of top, and the rect spans gap to barHeight-gap. With
            // barHeight 28, a random top of 4 is raised to 7, gap is 3, and the bar runs from 4 to
            // 25.
            int top = (int) (barHeight * Math.random());
            if (top < barHeight / 4) {
                top = barHeight / 4;
            }
            int gap = top / 2;
            canvas.drawRect(barWidth * i + barSpacing * i, top - gap, barWidth * i + barSpacing * i + barWidth, barHeight - gap, paint);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is barCount bars plus barCount-1 gaps, that is 4*barWidth + 3*barSpacing, and
        // height is barHeight. The specs are passed to super, but its result is then overridden.
        setMeasuredDimension((int) (barWidth * barCount + (barCount - 1) * barSpacing), (int) barHeight);
    }

    public void setColor(int color) {
        paint.setColor(color);
        this.invalidate();
    }

    public void setEnableLoading(boolean enableLoading) {
        this.enableLoading = enableLoading;
    }
}
