package com.zalrivia.ui.pulltorefreshlib.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.demo.hetcsleepuisdk.R;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;

/**
 * Header or footer of a PullToRefreshBase: an image, a spinner and a label inside mInnerLayout.
 * Subclasses animate the image as the user pulls.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected FrameLayout mInnerLayout;
    protected ImageView mHeaderImage;
    protected ProgressBar mHeaderProgress;
    protected TextView mHeaderText;
    protected PullToRefreshBase.Mode mMode;
    protected PullToRefreshBase.Orientation mScrollDirection;

    private boolean mUseIntrinsicAnimation;
    private CharSequence mPullLabel = "Pull to refresh";
    private CharSequence mRefreshingLabel = "Loading...";
    private CharSequence mReleaseLabel = "Release to refresh";

    public LoadingLayout(Context context) {
        this(context, PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.Orientation.VERTICAL, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMode = PullToRefreshBase.Mode.PULL_FROM_START;
        mScrollDirection = PullToRefreshBase.Orientation.VERTICAL;
        buildViews(context);
    }

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                         TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        buildViews(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void buildViews(Context context) {
        mInnerLayout = new FrameLayout(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, dp(12), 0, dp(12));
        FrameLayout imageFrame = new FrameLayout(context);
        mHeaderImage = new ImageView(context);
        mHeaderImage.setId(R.id.pull_to_refresh_image);
        imageFrame.addView(mHeaderImage, new FrameLayout.LayoutParams(dp(28), dp(28), Gravity.CENTER));
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        imageFrame.addView(mHeaderProgress, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER));
        row.addView(imageFrame);
        mHeaderText = new TextView(context);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHeaderText.setPadding(dp(8), 0, 0, 0);
        row.addView(mHeaderText);
        mInnerLayout.addView(row, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                mMode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM));
        addView(mInnerLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeaderText.setText(mPullLabel);
        setLoadingDrawable(getResources().getDrawable(getDefaultDrawableResId()));
        reset();
    }

    /**
     * 头部内容的高度，下拉超过它松手就刷新
     */
    public final int getContentSize() {
        return mInnerLayout.getHeight();
    }

    public final void hideAllViews() {
        if (mHeaderText.getVisibility() == View.VISIBLE) {
            mHeaderText.setVisibility(View.INVISIBLE);
        }
        if (mHeaderProgress.getVisibility() == View.VISIBLE) {
            mHeaderProgress.setVisibility(View.INVISIBLE);
        }
        if (mHeaderImage.getVisibility() == View.VISIBLE) {
            mHeaderImage.setVisibility(View.INVISIBLE);
        }
    }

    public final void showInvisibleViews() {
        if (mHeaderText.getVisibility() == View.INVISIBLE) {
            mHeaderText.setVisibility(View.VISIBLE);
        }
        if (mHeaderProgress.getVisibility() == View.INVISIBLE) {
            mHeaderProgress.setVisibility(View.VISIBLE);
        }
        if (mHeaderImage.getVisibility() == View.INVISIBLE) {
            mHeaderImage.setVisibility(View.VISIBLE);
        }
    }

    public final void onPull(float scaleOfLayout) {
        if (!mUseIntrinsicAnimation) {
            onPullImpl(scaleOfLayout);
        }
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        if (mUseIntrinsicAnimation) {
            Drawable drawable = mHeaderImage.getDrawable();
            if (drawable instanceof android.graphics.drawable.Animatable) {
                ((android.graphics.drawable.Animatable) drawable).start();
            }
        } else {
            refreshingImpl();
        }
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        mHeaderImage.setVisibility(View.VISIBLE);
        if (mUseIntrinsicAnimation) {
            Drawable drawable = mHeaderImage.getDrawable();
            if (drawable instanceof android.graphics.drawable.Animatable) {
                ((android.graphics.drawable.Animatable) drawable).stop();
            }
        } else {
            resetImpl();
        }
    }

    /**
     * 设置加载图片；null时不显示图片
     */
    public final void setLoadingDrawable(Drawable imageDrawable) {
        mHeaderImage.setImageDrawable(imageDrawable);
        mUseIntrinsicAnimation = (imageDrawable instanceof android.graphics.drawable.AnimationDrawable);
        onLoadingDrawableSet(imageDrawable);
    }

    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
