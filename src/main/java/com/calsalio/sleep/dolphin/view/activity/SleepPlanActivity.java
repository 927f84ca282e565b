/*
 * Hosts a two-tab page under a toolbar whose back arrow finishes the activity. A ViewPager holds
 * an AboutRuleFragment and a SleepHistoryFragment through RulePagerAdapter, and a fixed TabLayout
 * is bound to it. attachWidget finds the three views, and initParams uses them to build the rest.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.RulePagerAdapter;
import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;
import com.calsalio.sleep.dolphin.view.fragment.AboutRuleFragment;
import com.calsalio.sleep.dolphin.view.fragment.SleepHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class SleepPlanActivity extends DolphinBaseActivity {
    private TabLayout tl;
    private Toolbar toolbar;
    private ViewPager viewpager;
    private List<DolphinBaseFragment> fragmentList;

    @Override
    protected void attachWidget() {
        // removeTitle runs here, before initParams makes the toolbar the action bar.
        removeTitle();
        tl = (TabLayout) findViewById(R.id.sleepplan_tab_title);
        toolbar = (Toolbar) findViewById(R.id.sleepplan_toolbar);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_plan;
    }

    @Override
    protected void initParams() {
        //设置toolbar,并设置返回键和标题
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Hides the action bar's default title on the toolbar.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.common_icon_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fragmentList = new ArrayList<>();

        // The list order is the page order, and setupWithViewPager builds the tabs from the
        // adapter in that order.
        fragmentList.add(new AboutRuleFragment());
        fragmentList.add(new SleepHistoryFragment());
        viewpager.setAdapter(new RulePagerAdapter(getSupportFragmentManager(), fragmentList));
        viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the pager's own handling, so swiping
                // between pages still works.
                return false;
            }
        });
        // Fixed mode lays out both tabs across the available width instead of scrolling.
        tl.setTabMode(TabLayout.MODE_FIXED);
        tl.setupWithViewPager(viewpager);
    }
}
