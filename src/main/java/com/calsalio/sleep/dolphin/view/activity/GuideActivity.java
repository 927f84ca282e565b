/*
 * Full-screen welcome pager: onCreate sets the layout, finds the ViewPager and then fills it
 * through GuideImagePagerAdapter with four guide images in fixed order.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.GuideImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎引导页
 */
public class GuideActivity extends Activity {

    private ViewPager viewPager;
    private GuideImagePagerAdapter pagerAdapter;
    private List<Integer> guideImages;

    private float lastOffset;
    private boolean isFirstPageShown;
    private boolean isLastPageShown;
    private int currentPage;


    /**
     * Needs viewPager to be set already, which onCreate does just before calling this; the list
     * order is the page order.
     */
    protected void initPages() {
        guideImages = new ArrayList<>();
        guideImages.add(R.mipmap.guide_a);
        guideImages.add(R.mipmap.guide_b);
        guideImages.add(R.mipmap.guide_c);
        guideImages.add(R.mipmap.guide_d);

        pagerAdapter = new GuideImagePagerAdapter(this, guideImages);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dp_activity_guide_layout);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        initPages();

    }


}
