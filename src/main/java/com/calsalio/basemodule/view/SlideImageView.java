/*
 * An ImageView that starts sliding as soon as it is constructed. It moves between -70 and 80 px of
 * horizontal translation over 1.2 s, reverses and repeats forever. On detach the animator is
 * cancelled and released; it is not created again if the view is attached once more.
 */
package com.calsalio.basemodule.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class SlideImageView extends ImageView {

    private ObjectAnimator animator;

    public SlideImageView(Context context) {
        this(context, null);
    }

    public SlideImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SlideImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        startSlide(context);

    }

    private void startSlide(Context context) {
        animator = new ObjectAnimator();
        // Animates translationX in pixels, so each leg covers 150 px from the laid-out position.
        animator = ObjectAnimator.ofFloat(this, "translationX", -70.0F, 80.0F);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // slide back and forth between the two offsets
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops further updates to the detached view, and dropping the listeners and
        // the reference lets the animator be collected.
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator = null;
        }


    }
}
