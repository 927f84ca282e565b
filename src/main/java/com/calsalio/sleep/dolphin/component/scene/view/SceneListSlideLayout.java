/*
 * LinearLayout that takes over mostly vertical drags from its children while letting taps and
 * horizontal drags through. On down it records the raw touch point, passes ACTION_DOWN to the
 * listener given to setOnTouchListener, and reads the system touch slop. On each move it compares
 * the horizontal and vertical distances with each other and with that slop.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class SceneListSlideLayout extends LinearLayout {

    private float downX, downY;
    private float moveX, moveY;
    private int touchSlop;
    private OnTouchListener touchListener;

    public SceneListSlideLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downX = ev.getRawX();
                downY = ev.getRawY();
                if (touchListener != null) {
                    // Once a child consumes the down event, the layout's own touch listener would
                    // not see it, so the event is passed on here explicitly.
                    touchListener.onTouch(this, ev);
                }
                touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example with a slop of 24: a move of 10 across and 30 down is intercepted, but
                // 30 across and 20 down is not. After this returns true, later events go to this
                // layout instead of the child.
                moveX = Math.abs(downX - ev.getRawX());
                moveY = Math.abs(downY - ev.getRawY());

                // intercept mostly vertical drags beyond the touch slop
                if(moveX<moveY&&(moveX>touchSlop||moveY>touchSlop)){
                        return true;
                    }

                break;
            case MotionEvent.ACTION_UP:

                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
        super.setOnTouchListener(l);
    }

    public SceneListSlideLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneListSlideLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
