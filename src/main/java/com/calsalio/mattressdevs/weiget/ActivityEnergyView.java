/*
 * Draws one white vertical bar whose height rises and falls with a value animator. The bar is
 * sized either by the setters or by dp fallbacks. Each animation frame stores the animated pixel
 * value in factor and requests a redraw, and onDraw then lifts the bar's top edge by that amount.
 * Sizes have to be set before updateBounds runs, because updateBounds is what copies them into the
 * stroke width and bounds. onMeasure reports the stored width and height whatever the parent's
 * specs are.
 */
package com.calsalio.mattressdevs.weiget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ActivityEnergyView extends View {
    private Paint paint;
    private Rect bounds;

    private ValueAnimator animator;

    // 柱宽，柱高
    private int width, height;

    // 柱状图下边距
    private int bottomMargin;
    public static int BOTTOM_MARGIN_DP = 10;

    /**
     * Current animated rise in pixels, truncated from the animator's float; the bar's top sits
     * this far plus bottomMargin above the bottom.
     */
    private int factor;

    public static final String TAG = ActivityEnergyView.class.getSimpleName();
    public static final int ANIMATION_DURATION = 500;


    public ActivityEnergyView(Context context) {
        this(context, null);
    }

    public ActivityEnergyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityEnergyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = createPaint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(10);

        initAnimator();
        // Runs while width and height are still 0, so the fallback size of 20dp by 110dp is stored
        // until the setters and a later updateBounds replace it.
        updateBounds();
    }

    private void initAnimator() {
        animator = new ValueAnimator();
        // One repeat in REVERSE mode makes the value climb to its target and fall back to 0, so
        // each start lasts twice ANIMATION_DURATION, 1000 ms, and the bar ends at its resting
        // height.
        animator.setRepeatCount(1);
        animator.setFloatValues(0F, dpToPx(getContext(), 100));
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                factor = (int) value;
                // Only schedules a redraw; the new top edge is computed in onDraw from factor.
                postInvalidate();
                Log.e(TAG, "factor = " + factor);
            }
        });
    }

    public void updateBounds() {
        width = getViewWidth();
        height = getViewHeight();

        bottomMargin = dpToPx(getContext(),BOTTOM_MARGIN_DP);

        // The line is drawn along the right edge, so a stroke twice the width reaches from x = 0
        // to 2 × width and its left half covers the whole bar.
        paint.setStrokeWidth(width * 2);
        // Bottom is the view's bottom, so the bar is always at least bottomMargin tall even when
        // factor is 0; with 10dp at density 2 it rests at 20 px.
        bounds = new Rect(
                0,
                height - factor - bottomMargin,
                width,
                height
        );
    }

    public int getViewHeight() {
        // A height of 0 is treated as unset and replaced by 110dp; the width uses the same rule
        // with a 20dp fallback.
        return height == 0 ? dpToPx(getContext(), 110) : height;
    }

    public int getViewWidth() {
        return width == 0 ? dpToPx(getContext(), 20) : width;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every frame because only top depends on factor; left, right and bottom
        // stay as updateBounds set them.
        bounds.top = height - factor - bottomMargin;

        Log.e(TAG, "left" + bounds.left + " right" + bounds.right + " top" + bounds.top + " bottom" + bounds.bottom);
        canvas.drawLine(bounds.right,
                bounds.top,
                bounds.right,
                bounds.bottom,
                paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores both measure specs, so the stored width and height alone decide the measured
        // size.
        setMeasuredDimension(width, height);
    }


    private void cancelAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private Paint createPaint() {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setStyle(Paint.Style.STROKE);

        return p;
    }

    /**
     * Sets the animation's target height in dp
     */
    public void setValue(int value) {
        // Converted to pixels here, so 50 at density 3 animates the bar up to 150 px; before any
        // call the target is 100dp.
        animator.setFloatValues(0F, dpToPx(getContext(), value));
    }

    public void setViewHeight(int height) {
        this.height = height;
    }

    public void setViewWidth(int width) {
        this.width = width;
    }

    public void startAnimation() {
        animator.start();
    }

    /**
     * The cast truncates, so a result of 10.5 px becomes 10.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }
}
