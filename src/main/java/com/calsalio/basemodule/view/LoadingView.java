/*
 * A RelativeLayout that inflates the loading layout and spins the whole view. show builds a linear
 * rotation animator from 0 to 359 degrees that repeats without end at one turn per second. hide
 * and stopRotation cancel it, and stopAnimation stops it without hiding the view.
 */
package com.calsalio.basemodule.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.basemodule.R;

public class LoadingView extends RelativeLayout {

    private ImageView loadingImage;

    private ObjectAnimator rotateAnimator;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.base_widget_default_loading, this);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
    }

    public void hide() {
        setVisibility(GONE);
        stopRotation();
    }

    @SuppressLint("ObjectAnimatorBinding")
    public void show() {
        // Makes repeated show calls do nothing while the animator runs, so duplicate animators are
        // never stacked.
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            return;
        }
        // No setter is used for "rotate"; the update listener below applies each value with
        // setRotation, so the whole container turns, not only the image. Ending at 359 means the
        // step back to 0 does not repeat a frame.
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotate", 0, 359);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is a Float because the animator was built with ofFloat.
                setRotation((Float) animation.getAnimatedValue());
            }
        });
        rotateAnimator.start();
        setVisibility(VISIBLE);
    }

    /**
     * 开始转动
     */
    public void startAnimation() {
        show();
    }

    /**
     * 停止转动，不隐藏
     */
    public void stopAnimation() {
        stopRotation();
    }

    /**
     * After cancel and removeAllListeners the reference is dropped, so the next show builds a new
     * animator. The view stays at the angle it had when cancelled.
     */
    public void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator.removeAllListeners();
        }
        rotateAnimator = null;
    }

    /**
     * Takes a Drawable, not a resource id, and sets it on the inner image.
     */
    public void setLoadingImageResource(Drawable drawableResId) {
        loadingImage.setImageDrawable(drawableResId);
    }
}
