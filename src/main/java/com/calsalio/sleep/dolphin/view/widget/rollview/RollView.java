/*
 * Hosts the tag views and drives a RollBall physics engine over them: size changes hand it the
 * container size, each layout pass creates bodies for children (for all of them when the bounds
 * changed), each draw paints the background and advances one simulation step, and intercepted
 * touches go to the engine for picking.
 */
package com.calsalio.sleep.dolphin.view.widget.rollview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * tag标签View
 */
public class RollView extends FrameLayout {

    private RollBall ball;

    public RollView(@NonNull Context context) {
        this(context, null);
    }

    public void decrementSelectedCount() {
        ball.decrementSelectedCount();
    }

    public void incrementSelectedCount() {
        ball.incrementSelectedCount();
    }

    public RollBall getDayTagView() {
        return ball;
    }


    public RollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the simulation would never step.
        setWillNotDraw(false);
        ball = new RollBall(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0x80151F3C);
        ball.draw(canvas);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        ball.handleTouch(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Android calls onSizeChanged before onLayout, so the walls built on the first refresh use
        // the current size.
        ball.refresh(changed);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ball.setSize(w, h);
    }



}
