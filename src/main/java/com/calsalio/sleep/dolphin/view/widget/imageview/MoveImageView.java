package com.calsalio.sleep.dolphin.view.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image that slowly drifts around inside its bounds, driven by an {@link ImageAnimator} that moves
 * the view's scroll position by a tenth of its size in each direction.
 */
public class MoveImageView extends ImageView {
    private static final float MOVE_RATIO = 0.1f;
    private final ImageAnimator movingAnimator;

    public MoveImageView(Context context) {
        this(context, null);
    }

    public MoveImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        movingAnimator = new ImageAnimator(this);
    }

    public ImageAnimator getMovingAnimator() {
        return movingAnimator;
    }

    public void startMoving() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        movingAnimator.configure(ImageAnimator.MODE_ALL, width * MOVE_RATIO, height * MOVE_RATIO);
        movingAnimator.start();
    }

    public void stopMoving() {
        movingAnimator.stop();
        scrollTo(0, 0);
    }

    public boolean isMoving() {
        return movingAnimator.isRunning();
    }

    public void releaseAnimation() {
        movingAnimator.cancel();
        movingAnimator.removeUserListener();
    }

    public void start() {
        startMoving();
    }

    public void pause() {
        movingAnimator.pause();
    }

    public void resume() {
        movingAnimator.resume();
    }

    public void release() {
        releaseAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        movingAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
