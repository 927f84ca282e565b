/*
 * Wraps a ViewPager and its ViewPagerIndicator, both taken from an inflated layout that each
 * constructor adds to this frame. setAdapter feeds the pager and links the indicator to it.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * banner，ViewPager 加页面指示器
 */

public class CommonBanner extends FrameLayout {
    private Context context;
    private View bannerView;
    private ViewPager viewPager;
    private ViewPagerIndicator indicator;

    public CommonBanner(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommonBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommonBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added, so the frame gives it default layout params.
        bannerView = LayoutInflater.from(context).inflate(R.layout.common_banner, null, false);
        addView(bannerView);
        viewPager = (ViewPager) bannerView.findViewById(R.id.common_banner_viewpager);
        indicator = (ViewPagerIndicator) bannerView.findViewById(R.id.common_banner_indicator);
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // The indicator is linked only for a non-null adapter; passing null clears the pager and
        // leaves the indicator as it was.
        if (adapter != null) {
            indicator.setUpViewPager(viewPager);
        }
    }

    public void setViewPagerIndicatorv(boolean show) {
        // Hiding uses GONE, so the indicator gives up its layout space too.
        indicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
