/*
 * Lets this layout take over a downward finger drag from its children and report it to a
 * SlideListener. onInterceptTouchEvent keeps a copy of the down event and starts a velocity
 * tracker. It takes over the first downward move of more than 2 pixels when the layout sits at y 0
 * and the optional checker agrees, or at any time once the layout is below y 0. onTouchEvent then
 * replays the saved down event once, forwards each move, and reports up or cancel. The down event
 * must pass through onInterceptTouchEvent first, because onTouchEvent expects the tracker to
 * exist.
 */
package com.calsalio.sleep.dolphin.component.scene.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.log.Logc;

public class SlidingUpLayout extends RelativeLayout {
    private static final String TAG = "SlidingUpLayout";
    private boolean hasLaidOut = false;
    private int layoutHeight;
    private int slideThreshold;
    float lastRawY;
    float downRawY;
    private Context context;
    private float scrollYDistance;
    private IInterceptChecker interceptChecker;
    private SlideListener slideListener;
    private VelocityTracker velocityTracker;
    private MotionEvent downEvent;
    
    public interface SlideListener {
        void onActionDown(MotionEvent event);
        
        void onActionMove(MotionEvent event);
        
        void onActionUp(MotionEvent event);
    }
    
    public SlidingUpLayout(Context context) {
        this(context, null);
    }
    
    public SlidingUpLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SlidingUpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        slideThreshold = ScreenUtils.getScreenHeight(context) / 3;
    }
    
    /**
     * With no checker set, interception is always allowed.
     */
    private boolean canIntercept() {
        boolean result;
        if (interceptChecker == null) {
            result = true;
        } else {
            result = interceptChecker.checkIfIntercept();
        }
        return result;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The framework may reuse this MotionEvent after dispatch. A copy is kept only so
                // that onActionDown can be replayed on the first intercepted move.
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(ev);
                lastRawY = ev.getRawY();
                downRawY = lastRawY;
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive value means the finger moved down the screen, measured from lastRawY,
                // which stays at the down position until a move is intercepted.
                float moveDistanceY = ev.getRawY() - lastRawY;
                // Example: at getY() 0, a 5-pixel downward move is taken only if canIntercept
                // agrees; once the layout is offset to getY() 40, the checker is skipped and any
                // downward move over 2 pixels is taken.
                if (moveDistanceY > 0 && Math.abs(moveDistanceY)
                            > 2 &&
                            ((canIntercept() && getY() == 0
                                    || getY() > 0))) {
                    lastRawY = ev.getRawY();
                    Logc.d(TAG, "onPageScrolled initY1:" + getY());
                    return true;
                }
                break;
            // An up event reaches this method when no drag was taken over, so the unused down copy
            // is released here; the case then falls through to default.
            case MotionEvent.ACTION_UP:
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = null;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The height is recorded only on the first layout that reports a change, and later size
        // changes leave layoutHeight as it was.
        if (changed && !hasLaidOut) {
            layoutHeight = b - t;
            hasLaidOut = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (slideListener != null) {
                    slideListener.onActionUp(ev);
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                Logc.d(TAG, "onTouchEvent ACTION_MOVE");
                velocityTracker.addMovement(ev);
                // Velocity is in pixels per second; the tracker was created when the down event
                // passed through onInterceptTouchEvent.
                velocityTracker.computeCurrentVelocity(1000);
                if (slideListener != null) {
                    // The saved down event is sent just before the first move so the listener sees
                    // the start of the gesture; it is then recycled and cleared so later moves do
                    // not send it again.
                    if (downEvent != null) {
                        slideListener.onActionDown(downEvent);
                        downEvent.recycle();
                        downEvent = null;
                    }
                    slideListener.onActionMove(ev);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
    
    private void recycleVelocityTracker(){
        if(velocityTracker != null){
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void setInterceptChecker(IInterceptChecker interceptChecker) {
        this.interceptChecker = interceptChecker;
    }
    
    public void setScrollYDis(float scrollYDis) {
        scrollYDistance = scrollYDis;
    }
    
    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }
}
