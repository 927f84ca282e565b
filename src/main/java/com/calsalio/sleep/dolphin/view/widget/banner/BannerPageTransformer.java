package com.calsalio.sleep.dolphin.view.widget.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages shrink a little and fade as they slide out of the middle.
 */
public class BannerPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else {
            float factor = 1 - Math.abs(position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * factor;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * factor);
        }
    }
}
