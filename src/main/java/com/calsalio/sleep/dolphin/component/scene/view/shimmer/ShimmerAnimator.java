package com.calsalio.sleep.dolphin.component.scene.view.shimmer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Runs the shimmer of a ShimmerTextView: sweeps its gradientX across the view, over and over,
 * until stop is called.
 */
public class ShimmerAnimator {

    private static final long DEFAULT_DURATION = 1500;

    private long duration = DEFAULT_DURATION;
    private ObjectAnimator animator;
    private ShimmerTextView pendingView;
    private Runnable pendingStart;

    public ShimmerAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /**
     * Waits for the view's first layout when its width is not known yet.
     */
    public void start(final ShimmerTextView view) {
        if (isAnimating()) {
            return;
        }
        clearPendingStart();
        final Runnable animate = new Runnable() {
            @Override
            public void run() {
                pendingStart = null;
                pendingView = null;
                view.setShimmering(true);
                animator = ObjectAnimator.ofFloat(view, "gradientX", 0, view.getWidth());
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(duration);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setShimmering(false);
                        view.postInvalidate();
                        animator = null;
                    }
                });
                animator.start();
            }
        };
        if (view.getWidth() > 0) {
            animate.run();
        } else {
            pendingView = view;
            pendingStart = animate;
            view.post(animate);
        }
    }

    private void clearPendingStart() {
        if (pendingStart != null) {
            pendingView.removeCallbacks(pendingStart);
            pendingStart = null;
            pendingView = null;
        }
    }

    public void stop() {
        clearPendingStart();
        if (animator != null) {
            animator.cancel();
        }
    }
}
