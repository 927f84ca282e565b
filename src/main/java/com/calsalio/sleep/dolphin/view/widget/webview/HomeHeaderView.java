/*
 * Pull-to-refresh header whose look comes from inflated layouts instead of the base class's
 * drawables. The full constructor inflates a wrapper into this view, points the base inner frame
 * at it and adds a content layout, hidden, inside it; every state hook is empty, so pulling,
 * refreshing and resetting leave the header as built.
 */
package com.calsalio.sleep.dolphin.view.widget.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.internal.LoadingLayout;
import com.calsalio.sleep.dolphin.R;

public class HomeHeaderView extends LoadingLayout {

    public HomeHeaderView(Context context) {
        super(context);
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeHeaderView(Context context, PullToRefreshBase.Mode mode,
                          PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        // These assignments set the base class fields mMode and mScrollDirection from the arguments.
        mMode = mode;
        mScrollDirection = scrollDirection;

        // Inflating with this as root attaches the wrapper directly, so the lookups below find its
        // views.
        LayoutInflater.from(context).inflate(R.layout.item_header_wrap, this);
        // The base class field mInnerLayout is pointed at the inner frame of the inflated wrapper layout.
        mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.fl_linearlayout);
        // attachToRoot is false, so the content view itself comes back and can be added to the
        // linear layout with its own params.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_header_content, this, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // GONE, so the content takes no space in the header.
        contentView.setVisibility(GONE);
        linearLayout.addView(contentView, params);
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {

    }

    @Override
    protected void pullToRefreshImpl() {

    }

    @Override
    protected void refreshingImpl() {

    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {

    }

    @Override
    protected void releaseToRefreshImpl() {

    }

    @Override
    protected void resetImpl() {

    }

    @Override
    protected int getDefaultDrawableResId() {
        // Handed to the base class as its default drawable id.
        return R.drawable.ic_launcher;
    }



}
