/*
 * A pull-to-refresh linear layout whose loading header is a HomeHeaderView with its loading
 * drawable removed. Each scroll change turns scrolling-while-refreshing back on.
 */
package com.calsalio.sleep.dolphin.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.internal.LoadingLayout;
import com.calsalio.sleep.dolphin.view.widget.webview.HomeHeaderView;

public class HeaderScrollView extends PullToRefreshLinearLayout {

    public HeaderScrollView(Context context) {
        super(context);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        // The pull-to-refresh base calls this to build the loading layout for a given mode and
        // direction. Passing null removes the default loading drawable from the header.
        LoadingLayout loadingLayout = new HomeHeaderView(context, mode, scrollDirection, attrs);
        loadingLayout.setLoadingDrawable(null);
        return loadingLayout;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling stays enabled while refreshing; set again on every scroll change.
        setScrollingWhileRefreshingEnabled(true);

    }
}
