/*
 * Pull-to-refresh header: a full-width row whose inner container grows with the user's drag and
 * keeps a loading animation at its bottom. onMove resizes the container and switches between state
 * 0 (below headerHeight) and state 1 (past it). releaseAction either enters state 2 and holds the
 * header at headerHeight, or collapses it. refreshComplete sets state 3, collapses the header
 * after 200 ms, and returns to state 0 another 500 ms later. The animation runs in states 1 and 2
 * and stops in states 0 and 3.
 */
package com.calsalio.sleep.dolphin.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.calsalio.basemodule.view.LoadingView;
import com.calsalio.recyclerview.BaseRefreshHeader;
import com.calsalio.sleep.dolphin.R;

public class DolphinBaseListViewHearder extends LinearLayout implements BaseRefreshHeader {

    public int headerHeight;//头部高度
    private int state = 0;//此时头部的状态
    private LinearLayout container;
    private LoadingView loadingView;
    /**
     * A value of -1 selects the default loading drawable.
     */
    private int loadingImageRes=-1;


    public DolphinBaseListViewHearder(Context context) {
        super(context);
        initView();
    }

    /**
     * Stores the drawable before initView so that headerHeight is measured with this image.
     */
    public DolphinBaseListViewHearder(Context context,@DrawableRes int imageRes) {
        super(context);
        loadingImageRes=imageRes;
        initView();
    }

    public DolphinBaseListViewHearder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        loadingView = new LoadingView(getContext());
        container = new LinearLayout(getContext());

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,0,0,0);
        setLayoutParams(lp);
        setPadding(0, 0, 0, 0);
        container.addView(loadingView);
        container.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        // The container starts at height 0, so the header is hidden until it is pulled.
        LayoutParams lp2 = new LayoutParams(MarginLayoutParams.MATCH_PARENT, 0);
        addView(container,lp2);
        setGravity(Gravity.CENTER);
        if(loadingImageRes==-1) {
            loadingView.setLoadingImageResource(ContextCompat.getDrawable(getContext(), R.drawable.default_page_loading));
        }else{
            loadingView.setLoadingImageResource(ContextCompat.getDrawable(getContext(), loadingImageRes));
        }
        // headerHeight is the container's own content height with the image set (the container
        // itself is still 0 high). It serves as the pull threshold and as the height held while refreshing.
        container.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = container.getMeasuredHeight();
    }

    /**
     * 恢复初始状态
     */
    public void resetHeader() {
        animateHeight(0);//恢复到0，也就是隐藏掉头部
        // State returns to 0 only 500 ms later, after the 300 ms collapse animation has had time
        // to finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        }, 500);
    }

    public int getState() {
        return state;
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    /**
     * The visible height is the container's layout height, not its measured height.
     */
    public int getVisibleHeight() {
        LayoutParams lp = (LayoutParams)
                container.getLayoutParams();
        return lp.height;
    }

    /**
     * True in every state except 0, including state 1, before any refresh has started.
     */
    @Override
    public boolean isRefreshHreader() {
        return state != 0;
    }

    @Override
    public void onMove(float deltaY) {
        // deltaY is added to the current height. Upward moves only apply while some height is
        // showing, and setVisibleHeight clamps the result at 0. Example: height 0, deltaY 40 and
        // headerHeight 30 give height 40, which is above 30, so the state becomes 1. In states 2
        // and 3 the height still follows the drag but the state is kept.
        if (getVisibleHeight() > 0 || deltaY > 0) {
            setVisibleHeight((int) deltaY + getVisibleHeight());
            if (state <= 1) { // 未处于刷新状态
                if (getVisibleHeight() > headerHeight) {//超过头部高度，释放就会刷新了
                    setState(1);
                } else {
                    setState(0);
                }
            }
        }
    }

    @Override
    public void refreshComplete() {
        setState(3);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetHeader();
            }
        }, 200);
    }

    /**
     * Returns true only when this release starts a refresh, that is when the height is above
     * headerHeight in state 0 or 1. A release during a running refresh keeps state 2 and snaps
     * back to headerHeight. Any other state collapses to 0.
     */
    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        int h = getVisibleHeight();
        if (getVisibleHeight() > headerHeight && state < 2) {
            setState(2);
            isOnRefresh = true;
        }
        // 刷新中停在头部高度，否则收起头部
        if (state == 2) {
            h = headerHeight;
        } else {
            h =  0;
        }
        animateHeight(h);
        return isOnRefresh;
    }

    @Override
    public void setArrowImageView(int res) {

    }

    @Override
    public void setState(int state) {
        // Repeating the current state is ignored, so the animation is not restarted.
        if (state == this.state ) return;
        switch (state) {
            case 1:
                loadingView.startAnimation();
                break;
            case 2:
                loadingView.startAnimation();
                break;
            case 3:
                loadingView.stopAnimation();
                break;
            case 0:
                loadingView.stopAnimation();
                loadingView.setVisibility(VISIBLE);
                break;
        }
        this.state = state;
    }


    @Override
    public void setProgressStyle(int style) {

    }

    /**
     * Negative heights are clamped to 0.
     */
    public void setVisibleHeight(int height) {
        if (height < 0) height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    /**
     * Animates from the current visible height to h over 300 ms, setting the container height on
     * every frame.
     */
    private void animateHeight(final int h) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getVisibleHeight(), h);
        valueAnimator.setDuration(300).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

}
