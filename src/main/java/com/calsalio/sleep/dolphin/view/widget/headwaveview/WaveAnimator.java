/*
 * Drives a HeaderWaveView's wave with three property animators played together, and moves attached
 * views so they ride the wave. Construction sizes the wave view and builds the animators. The
 * range setters can then retarget the amplitude and water-level animators, and start and cancel
 * run or stop the whole set. While the set runs, each wave-shift frame moves either the single
 * view or every listed view, whichever the chosen constructor supplied, to the wave height for its
 * index. The running and canceled flags make a repeated start or cancel do nothing until the
 * opposite call comes.
 */
package com.calsalio.sleep.dolphin.view.widget.headwaveview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 波纹动画类
 */
public class WaveAnimator {
    private List<View> views;//view列表
    private View singleView;//单个view
    private HeaderWaveView waveView;
    private AnimatorSet animatorSet;
    private ObjectAnimator amplitudeAnimator;
    private ObjectAnimator waterLevelAnimator;
    private ObjectAnimator resetAmplitudeAnimator;
    private boolean canceled = false;
    private boolean running = false;
    private boolean initialized = false;

    private float waterLevelStart = 0.8f;//波纹开始高度
    private float waterLevelEnd = 0.8f;//波纹结束高度
    private float amplitudeStart = 0.1f;//开始波纹振幅
    private float amplitudeEnd = 0.1f;//结束波纹振幅
    private float rotationOffset = 45.0f;//view旋转偏移

    /**
     * Each listed view follows the wave height for its own list index, so view i is paired with
     * getWaveY(i).
     */
    public WaveAnimator(HeaderWaveView waveView, int width, int height, List<View> views) {
        this.waveView = waveView;
        this.views = views;
        waveView.setViewSize(width, height);
        initAnimators();
    }

    public WaveAnimator(HeaderWaveView waveView, int width, int height, View singleView) {
        this.waveView = waveView;
        this.singleView = singleView;
        waveView.setViewSize(width, height);
        initAnimators();
    }

    /**
     * Animators capture the range fields when they are built here; the range setters called
     * after construction update their values.
     */
    private void initAnimators() {
        List<Animator> animators = new ArrayList<>();
        //上升动画
        waterLevelAnimator = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", waterLevelStart, waterLevelEnd);
        // Runs once over 1500 ms. With the default range of 0.8 to 0.8 the level stays constant
        // until setWaterLevelRange widens it.
        waterLevelAnimator.setDuration(1500);
        waterLevelAnimator.setInterpolator(new DecelerateInterpolator());

        amplitudeAnimator = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", amplitudeStart, amplitudeEnd);
        // Infinite REVERSE repeats swing the amplitude from start to end and back, 7500 ms per
        // leg. At the default 0.1 to 0.1 the amplitude stays flat.
        amplitudeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnimator.setDuration(7500);
        amplitudeAnimator.setInterpolator(new LinearInterpolator());

        // 左右移动动画
        ObjectAnimator waveShiftAnimator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        // The shift runs from 0 to 1 every 3000 ms and restarts from 0, so the wave scrolls
        // without pause. Its listener is the only place the attached views move.
        waveShiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnimator.setDuration(3000);
        waveShiftAnimator.setInterpolator(new LinearInterpolator());
        waveShiftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (singleView != null) {
                    // Example: if getWaveY(1) returns 120 and the view measures 40 px high, offset
                    // is 80. The view moves down 80 px and rotates 80 plus the default 45, which
                    // is 125 degrees.
                    float offset = waveView.getWaveY(1) - singleView.getMeasuredHeight();
                    singleView.setRotation(offset + rotationOffset);
                    singleView.setTranslationY(offset);
                    singleView.invalidate();
                }else if (views != null) {
                    for (int i = 0; i < views.size(); i++) {
                        View view = views.get(i);
                        view.setTranslationY(waveView.getWaveY(i) - view.getMeasuredHeight());
                        view.invalidate();
                    }
                }
            }
        });

        animators.add(waveShiftAnimator);
        animators.add(amplitudeAnimator);
        animators.add(waterLevelAnimator);

        animatorSet = new AnimatorSet();
        // The infinite shift and amplitude animators keep the set from ending on its own, so
        // running stays true until cancel is called.
        animatorSet.playTogether(animators);
    }

    public void setAmplitudeRange(float amplitudeStart, float amplitudeEnd) {
        this.amplitudeStart = amplitudeStart;
        this.amplitudeEnd = amplitudeEnd;
        amplitudeAnimator.setFloatValues(amplitudeStart, amplitudeEnd);
    }

    public void setWaterLevelRange(float waterLevelStart, float waterLevelEnd) {
        this.waterLevelStart = waterLevelStart;
        this.waterLevelEnd = waterLevelEnd;
        waterLevelAnimator.setFloatValues(waterLevelStart, waterLevelEnd);
    }

    public void setRotationOffset(float rotationOffset) {
        // The single-view branch reads this on every frame, so a change applies at the next update
        // without a restart.
        this.rotationOffset = rotationOffset;
    }

    public void start() {
        // The wave is shown even when the set is already running; the running flag guards only the
        // animation start.
        waveView.setShowWave(true);
        if (animatorSet != null && running == false) {
            running = true;
            canceled = false;
            if (resetAmplitudeAnimator != null) {
                resetAmplitudeAnimator = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.00001f, amplitudeStart);
                resetAmplitudeAnimator.setDuration(1000);
                resetAmplitudeAnimator.start();
            }
            animatorSet.start();
        }
    }

    public void cancel() {
        // canceled starts false, so a cancel before any start still cancels the set. A second
        // cancel with no start in between is ignored.
        if (animatorSet != null && canceled == false) {
            canceled = true;
            running = false;
            animatorSet.cancel();
        }
    }
}
