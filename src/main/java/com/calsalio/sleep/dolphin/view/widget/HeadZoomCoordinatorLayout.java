package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Coordinator that, when the app bar is fully open and the shown page cannot scroll further up,
 * turns a downward pull into zooming the {@link HeadZoomAppBarLayout}'s header.
 */
public class HeadZoomCoordinatorLayout extends CoordinatorLayout {

    /**
     * The page shown below the app bar; asked whether its content can still scroll.
     */
    public interface CanScrollVerticallyListener {
        /**
         * @param direction negative for up, positive for down
         */
        boolean canScrollVertically(int direction);
    }

    private CanScrollVerticallyListener canScrollVerticallyListener;
    private float downY;
    private boolean zooming;

    public HeadZoomCoordinatorLayout(Context context) {
        super(context);
    }

    public HeadZoomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScrollVerticallyListener(CanScrollVerticallyListener listener) {
        this.canScrollVerticallyListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > 0 && canZoom()) {
                    zooming = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!zooming) {
            return super.onTouchEvent(ev);
        }
        HeadZoomAppBarLayout appBar = findAppBar();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (appBar != null) {
                    appBar.zoom(ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                if (appBar != null) {
                    appBar.restore();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canZoom() {
        HeadZoomAppBarLayout appBar = findAppBar();
        if (appBar == null || appBar.getTop() < 0) {
            return false;
        }
        return canScrollVerticallyListener == null || !canScrollVerticallyListener.canScrollVertically(-1);
    }

    private HeadZoomAppBarLayout findAppBar() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof HeadZoomAppBarLayout) {
                return (HeadZoomAppBarLayout) child;
            }
        }
        return null;
    }
}
