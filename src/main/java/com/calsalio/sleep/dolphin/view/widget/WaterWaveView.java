/*
 * Draws rings that expand from the view's centre. start runs a ticker Runnable that adds a Wave at
 * most once per speed milliseconds and reschedules itself while running. Each Wave grows from
 * initialRadius to maxRadius over duration milliseconds through the interpolator. onDraw drops
 * expired waves and, while any remain, asks for another frame 100 ms later. stop clears the waves
 * at once, and the pending ticker does nothing when it next runs.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.calsalio.sleep.dolphin.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaterWaveView extends View {
    private Paint paint;
    private List<Wave> waves;
    private Interpolator interpolator;

    /**
     * Defaults give a 1300 ms lifetime per wave and a new wave at most every 850 ms.
     */
    private final int DEFAULT_INITIAL_RADIUS = 60;
    private final int DEFAULT_DURATION = 13 * 100;
    private final int DEFAULT_SPEED = 17 * 50; // lower is faster

    private float initialRadius = DEFAULT_INITIAL_RADIUS;
    private long duration = DEFAULT_DURATION;
    private float maxRadiusRate = 0.75f;
    private int speed = DEFAULT_SPEED;

    private int[] gradientColors;
    private float[] gradientPositions;
    private float maxRadius;
    /**
     * Once setMaxRadius is called, size changes no longer recompute maxRadius.
     */
    private boolean customMaxRadius;

    private boolean running;
    private long lastWaveTime;

    public WaterWaveView(Context context) {
        this(context, null);
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WaterWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWaves(context);
    }

    private void initWaves(Context context) {
        interpolator = new LinearInterpolator();
        waves = new ArrayList<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        gradientColors = new int[]{
                getContext().getResources().getColor(R.color.white_30p),
                getContext().getResources().getColor(R.color.white_30p),
                getContext().getResources().getColor(R.color.white_30p),
                getContext().getResources().getColor(R.color.white_20p),
                getContext().getResources().getColor(R.color.white_10p),
                getContext().getResources().getColor(R.color.white_05p),
                getContext().getResources().getColor(R.color.white_05p),
        };
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Uses the shorter side: 200 by 300 with rate 0.75 gives 200 * 0.75 / 2 = 75.
        if (!customMaxRadius) maxRadius = (w < h ? w : h) * maxRadiusRate / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Wave> iterator = waves.iterator();
        while (iterator.hasNext()) {
            Wave wave = iterator.next();
            float radius = wave.getRadius();
            // A wave is drawn until its age reaches duration, then removed through the iterator so
            // the list can shrink while it is being iterated.
            long time = System.currentTimeMillis() - wave.startTime;
            if (time < duration) {
                int w = getWidth() / 2;
                int h = getHeight() / 2;
                // The gradient spans the ring's diameter; the rotation about the centre turns it
                // vertical, running from the first color at the top to the last at the bottom,
                // evenly spaced because positions are null.
                LinearGradient mLinearGradient = new LinearGradient(w - radius,h,w+radius,h, gradientColors,null, Shader.TileMode.CLAMP);
                Matrix matrix = new Matrix();
                matrix.setRotate(-270f, w,h);
                mLinearGradient.setLocalMatrix(matrix);
                paint.setShader(mLinearGradient);
                canvas.drawCircle(w, h, radius, paint);
            } else {
                iterator.remove();
            }
        }
        // Frames continue only while waves exist; the ticker's addWave restarts drawing through
        // invalidate.
        if (waves.size() > 0) postInvalidateDelayed(100);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        if (interpolator == null) this.interpolator = new LinearInterpolator();
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        this.customMaxRadius = true;
    }

    /**
     * Takes effect at the next size change, and only if no custom maxRadius was set.
     */
    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Skips the wave if the previous one is younger than speed milliseconds, so start called right
     * after stop cannot add waves faster than that.
     */
    private void addWave() {
        long now = System.currentTimeMillis();
        if (now - lastWaveTime < speed) {
            return;
        }

        Wave wave = new Wave();
        waves.add(wave);
        invalidate();
        lastWaveTime = now;
    }

    /**
     * The running flag stops a second start from launching a second ticker chain.
     */
    public void start() {
        if (!running) {
            running = true;
            ticker.run();
        }
    }

    public void stop() {
        running = false;
        waves.clear();
        invalidate();
    }

    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (running) {
                addWave();
                // Each repost reads speed again, so setSpeed changes the interval from the next
                // tick.
                postDelayed(ticker, speed);
            }
        }
    };

    private class Wave {
        private long startTime = System.currentTimeMillis();

        /**
         * Linear example: initialRadius 60, maxRadius 75 and duration 1300 give 67.5 at 650 ms.
         */
        float getRadius() {
            float time = System.currentTimeMillis() - startTime;
            float percent = 1.0f * time / duration;
            return initialRadius + interpolator.getInterpolation(percent) * (maxRadius - initialRadius);
        }

        int getAlpha() {
            float percent = (getRadius() - initialRadius) / (maxRadius - initialRadius);
            int alpha = (int) (255 - interpolator.getInterpolation(percent) * 255);
            if (alpha > 47) alpha = 47;
            if (alpha < 0) alpha = 0;
            return alpha;
        }
    }
}
