/*
 * A refresh header that wraps one CLifeAnimView and maps the frame's lifecycle callbacks onto it.
 * The animation starts on prepare and begin, and stops on reset and complete. Position changes
 * during the drag are ignored, so the animation doesn't follow the pull distance.
 */
package com.calsalio.ultra.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calsalio.communitybase.PageState;
import com.calsalio.ultra.PtrFrameLayout;
import com.calsalio.ultra.PtrUIHandler;

public class CLifeHeader extends FrameLayout implements PtrUIHandler {

    private CLifeAnimView animView;

    public CLifeHeader(Context context) {
        super(context);

        initViews(null);
    }

    public CLifeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public CLifeHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(attrs);
    }

    protected void initViews(AttributeSet attrs) {
        // Created from getContext() alone, so attributes given to the header never reach the
        // animation view.
        animView = new CLifeAnimView(getContext());
        addView(animView);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        animView.stopLoading();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        animView.startLoading();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Starting again after prepare does nothing extra, because startLoading skips an animation
        // that is already running.
        animView.startLoading();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Stopping here and again on reset is harmless, since stopLoading skips an animation that
        // has already stopped.
        animView.stopLoading();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PageState pageState) {
    }
}
