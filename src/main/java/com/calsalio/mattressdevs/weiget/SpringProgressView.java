/*
 * Draws a horizontal battery gauge as two rounded bars: the full bar in the border color, with a
 * fill on top whose width is currentCount / maxCount of the view. The fill color is chosen at draw
 * time. The charging color wins, then the warning color when the ratio is at or below warningRate,
 * else the normal color. While charging, a repeating ObjectAnimator drives currentCount from 0 to
 * 100 through the public setCurrentCount setter, so the fill sweeps without end. Stopping charging
 * cancels the animator and leaves the last value on screen.
 */
package com.calsalio.mattressdevs.weiget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.mattressdevs.R;

/**
 * 电池控件
 */

public class SpringProgressView extends View {

    //电池边框颜色
    private int borderColor;
    //常用模式下背景颜色
    private int normalColor;
    //充电中背景颜色
    private int chargingColor;
    //电量不足时颜色
    private int warningColor;
    // 画笔
    private Paint backgroundPaint, progressPaint;

    //画笔大小
    private int strokeWidth;
    //控件总宽度
    private int viewWidth;
    //控件总高度
    private int viewHeight;
    private Context context;
    //电量比例不高于此值时使用电量不足颜色（默认为红色），高于此值使用常用背景色
    private float warningRate ;
    //最大电量
    private float maxCount;
    //当前电量
    private float currentCount;
    // 是否在充电中
    private boolean charging;
    //动画执行时长
    private int animationDuration;
    // 属性动画
    private ObjectAnimator animator;
    //电量不足
    private boolean warning;

    //四个角的圆角半径
    private float cornerRadius;


    public SpringProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpringProgressView(Context context) {
        super(context);
        init(context);
    }

    /**
     * All three constructors end here. Defaults are a 0–100 range, not charging, warning at 20%
     * and 5000 ms per sweep. The animator is built last, so it captures maxCount = 100 and the
     * 5000 ms duration as they stand at this point.
     */
    private void init(Context context) {
        maxCount = 100f;
        currentCount = 0f;
        charging = false;
        borderColor = ContextCompat.getColor(getContext(), R.color.dev_color_power_border_new);
        normalColor = ContextCompat.getColor(getContext(), R.color.dev_color_power_normal);
        chargingColor = ContextCompat.getColor(getContext(), R.color.dev_color_power_charging);
        warningColor = Color.RED;
        warningRate = 0.2f;
        animationDuration = 5000;
        this.context = context;
        strokeWidth = DensityUtils.dp2px(context, 1.5f);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(borderColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setColor(chargingColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.FILL);

        // Raw pixels, not dp, shared by the background and the fill.
        cornerRadius=16;

        setupAnimator();
    }

    /**
     * Rounds half away from zero: 15 dp at density 2.0 gives 30.5, cast to 30; -3 dp at density
     * 1.5 gives -5.0, cast to -5.
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp >= 0 ? (dp * density + 0.5f) : (dp * density - 0.5f));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Color is re-picked from the flags on every draw, so a change to charging or warning only
        // needs an invalidate to show.
        if (charging) {
            progressPaint.setColor(chargingColor);
        } else {
            if (warning) {
                progressPaint.setColor(warningColor);
            } else {
                progressPaint.setColor(normalColor);
            }
        }
        // viewWidth and viewHeight come from onMeasure, so both rects depend on a measure pass
        // having run; they start 2 px in from the left and top.
        RectF rectBackground = new RectF(2, 2, viewWidth - 2, viewHeight - 2);
        canvas.drawRoundRect(rectBackground, cornerRadius, cornerRadius, backgroundPaint);

        float ratio = currentCount / maxCount;
        // Only the right edge scales: with viewWidth 102 and 50 of 100, right = 100 * 0.5 = 50, so
        // the fill spans x 2 to 50.
        RectF rectProgress = new RectF(2, 2, (viewWidth - 2) * ratio, viewHeight - 2);
        canvas.drawRoundRect(rectProgress, cornerRadius, cornerRadius, progressPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only an exact width is used; any other mode measures the width as 0, while height falls
        // back to 15 dp.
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

    public void setCharging(boolean charging) {
        this.charging = charging;
        if (this.charging) {
            startCharging();
        } else {
            stopCharging();
        }
    }

    /**
     * The animator also calls this setter every frame. A zero is ignored unless the animator is
     * running, so an idle bar is not emptied by a 0. Values above maxCount are clamped. During
     * animation, the startCharging call returns at once because the animator is already running.
     */
    public void setCurrentCount(float count) {
        if ((animator.isRunning() || count != 0f)) {
            if (count > maxCount) {
                count = maxCount;
            }
            this.currentCount = count;
            // Recomputed on every accepted value: 20 of 100 gives 0.2 <= 0.2, so warning is true;
            // 21 gives false.
            this.warning = (this.currentCount / this.maxCount) <= warningRate;
            if (charging) {
                startCharging();
            } else {
                stopCharging();
            }
            invalidate();
        }
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }


    public float getMaxCount() {
        return maxCount;
    }

    /**
     * Sets the value and the mode together, and unlike setCurrentCount it accepts zero. When
     * charging starts with the animator idle, startCharging resets the value to 0, so the sweep
     * replaces the count passed in.
     */
    public void updateProgress(float count, boolean charging) {
        if (count > maxCount) {
            count = maxCount;
        }
        this.currentCount = count;
        this.charging = charging;
        this.warning = (this.currentCount / this.maxCount) <= warningRate;
        if (this.charging) {
            startCharging();
        } else {
            stopCharging();
        }
        invalidate();
    }

    /**
     * Does nothing more while the animation runs; otherwise it restarts the sweep from 0.
     */
    public void startCharging() {
        charging = true;
        if (animator.isRunning()) {
            return;
        }
        currentCount = 0;
        animator.start();
    }

    /**
     * Cancel leaves currentCount at the last animated value, so the bar stops there rather than
     * jumping back.
     */
    public void stopCharging() {
        charging = false;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * The property name "currentCount" binds to setCurrentCount and getCurrentCount by name, so
     * renaming those methods breaks the sweep. Linear interpolation with infinite RESTART gives a
     * constant-speed fill that snaps back to 0 every 5 s.
     */
    private void setupAnimator() {
        animator = new ObjectAnimator();
        animator.setPropertyName("currentCount");
        animator.setTarget(this);
        animator.setFloatValues(0f, maxCount);
        animator.setDuration(animationDuration);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());

    }

    /**
     * 当前电量，也是属性动画 "currentCount" 的属性
     */
    public float getCurrentCount() {
        return this.currentCount;
    }

    public float getmWarningRate() {
        return warningRate;
    }

    /**
     * The new rate takes effect at the next setCurrentCount or updateProgress, when warning is
     * recomputed.
     */
    public void setmWarningRate(float mWarningRate) {
        this.warningRate = mWarningRate;
    }
}
