package com.calsalio.sleep.dolphin.component.scene.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Two sine waves rolling along the bottom of the view. startAnimation sets them moving, one
 * wave length per animDuration; pause/resume keep the phase, cancel stops them.
 */
public class WaveLoadingView extends View {

    private static final int FRONT_WAVE_COLOR = 0x33FFFFFF;
    private static final int BEHIND_WAVE_COLOR = 0x1AFFFFFF;
    private static final float AMPLITUDE_RATIO = 0.1f;
    private static final float WATER_LEVEL_RATIO = 0.5f;

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private long animDuration = 2000;
    private float waveShift;
    private ValueAnimator animator;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        frontPaint.setColor(FRONT_WAVE_COLOR);
        behindPaint.setColor(BEHIND_WAVE_COLOR);
    }

    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
        if (animator != null) {
            animator.setDuration(animDuration);
        }
    }

    public void startAnimation() {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveShift = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void pauseAnimation() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resumeAnimation() {
        if (animator != null) {
            animator.resume();
        }
    }

    public boolean isAnimationPaused() {
        return animator != null && animator.isPaused();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        drawWave(canvas, behindPaint, width, height, waveShift + 0.25f);
        drawWave(canvas, frontPaint, width, height, waveShift);
    }

    private void drawWave(Canvas canvas, Paint paint, int width, int height, float shift) {
        float amplitude = height * AMPLITUDE_RATIO;
        float level = height * (1 - WATER_LEVEL_RATIO);
        double omega = 2 * Math.PI / width;
        wavePath.reset();
        wavePath.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            float y = (float) (level + amplitude * Math.sin(omega * x + 2 * Math.PI * shift));
            wavePath.lineTo(x, y);
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }
}
