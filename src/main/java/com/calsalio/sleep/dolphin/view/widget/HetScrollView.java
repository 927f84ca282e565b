/*
 * Makes a ScrollView's single child follow a vertical drag at a reduced rate and spring back when
 * the finger lifts. onInterceptTouchEvent claims any vertical move so that onTouchEvent sees the
 * drag. onTouchEvent shares originalRect and lastTouchY across events. The first move records the
 * child's resting bounds. Later moves shift the child by hand, and UP or CANCEL animates it back
 * to the recorded bounds.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class HetScrollView extends ScrollView {

    /**
     * Taken from the first child when inflation finishes. Touch handling assumes it is non-null,
     * so the view needs a child in its layout XML.
     */
    private View contentView;

    private float interceptDownY;
    private float lastTouchY;
    /**
     * Scales finger travel to content travel. A 100 px drag moves the content 42 px.
     */
    private float moveFactor = 0.424f;
    /**
     * Empty means no drag is in progress. It is filled on the first move and cleared on release.
     */
    private Rect originalRect = new Rect();

    public HetScrollView(Context context) {
        this(context, null);
    }

    public HetScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HetScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            this.contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float yDifference = ev.getY() - interceptDownY;
                // The cast truncates, so the gesture is taken only once it has moved at least one
                // whole pixel from the down position.
                if ((int) Math.abs(yDifference) > 0) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float yDiffernce = ev.getY() - lastTouchY;
                // Example: a finger delta of 50 px gives (int)(50 * 0.424) = 21 px of shift.
                int gapToMove = (int) (yDiffernce * moveFactor);
                lastTouchY = ev.getY();
                // No DOWN case sets lastTouchY, so the first move's delta is measured from the
                // previous gesture. That delta is dropped here, because this move only records the
                // resting bounds.
                if (originalRect.isEmpty()) {
                    originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                } else {
                    contentView.layout(contentView.getLeft(), contentView.getTop() + gapToMove, contentView.getRight(), contentView.getBottom() + gapToMove);
                    return super.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only restore when a drag recorded the original position
                if (!originalRect.isEmpty()) {
                    // The child is laid out back at its resting bounds at once. The animation
                    // starts at the current offset and slides to zero over 200 ms, and fillAfter
                    // holds it at zero.
                    Animation anim = new TranslateAnimation(0, 0, contentView.getTop() - originalRect.top, 0);
                    anim.setDuration(200);
                    anim.setFillAfter(true);
                    contentView.startAnimation(anim);
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                    originalRect.setEmpty();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
