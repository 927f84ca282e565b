/*
 * Shows the points (jifen) detail screen as three swipeable pages (all, in, out) under a tab bar.
 * initParams builds the fragments and adapter, binds the ViewPager and TabLayout, then calls
 * padTabViews. padTabViews defers work until the tab bar has been laid out, then resizes each tab
 * view through sizeTabView. getTabView reaches the tab views by reading a private field of
 * TabLayout through reflection.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrivia.library.basecore.annotation.BindView;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.communitybase.TitleFragmentPagerAdapter;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.view.fragment.JifenAllFragment;
import com.calsalio.sleep.dolphin.view.fragment.JifenInFragment;
import com.calsalio.sleep.dolphin.view.fragment.JifenOutFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：积分详情
 *
 */
public class JifenDetailActivity extends DolphinBaseActivity {
    @BindView(id = R.id.jifen_detail_tab)
    TabLayout tabLayout;
    @BindView(id = R.id.jifen_detail_vp)
    ViewPager viewPager;
    private JifenAllFragment allFragment;
    private JifenInFragment inFragment;
    private JifenOutFragment outFragment;
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles;
    private PagerAdapter pagerAdapter;

    /**
     * Posting the work runs it after the tab bar has been laid out, so getWidth and getHeight are
     * real sizes rather than zero.
     */
    private void padTabViews() {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Indexes 0 to 2 match the three fragments added in initParams; a missing view
                // comes back null.
                View child1 = getTabView(tabLayout, 0);
                View child2 = getTabView(tabLayout, 1);
                View child3 = getTabView(tabLayout, 2);

                sizeTabView(child1);
                sizeTabView(child2);
                sizeTabView(child3);
            }
        });
    }

    @Override
    protected void attachWidget() {
        mCustomTitle.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        mCustomTitle.setTilte(mContext.getResources().getString(R.string.dp_jifen_detail));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_acty_jifen_detail;
    }

    @Override
    protected void initParams() {
        // Clearing the list first keeps a repeated call from adding the same pages twice; the
        // order all, in, out must match the order of the titles array.
        allFragment = new JifenAllFragment();
        inFragment = new JifenInFragment();
        outFragment = new JifenOutFragment();
        titles = mContext.getResources().getStringArray(R.array.dp_jifen_detail_title);
        fragments.clear();
        fragments.add(allFragment);
        fragments.add(inFragment);
        fragments.add(outFragment);
        pagerAdapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);

        viewPager.setAdapter(pagerAdapter);
        // Tabs are created from the adapter at this point, which is why padTabViews is called
        // afterwards.
        tabLayout.setupWithViewPager(viewPager, true);
        padTabViews();
        viewPager.setCurrentItem(0, true);
    }

    /**
     * Sizes one tab to at most a third of the tab bar and centres it with equal side margins. For
     * example, a 900px bar gives a 300px slot; a 240px tab keeps its width with margins of (300 -
     * 240) / 2 = 30, while a 360px tab is cut to 300 with margins of 0.
     */
    private void sizeTabView(View child1) {
        if (child1 == null) {
            return;
        }
        // Padding is cleared so that the width and margins alone decide where the tab sits.
        child1.setPadding(0, 0, 0, 0);
        int width1 = tabLayout.getWidth() / 3;
        width1 = child1.getWidth() < width1 ? child1.getWidth() : width1;
        int pandding = (tabLayout.getWidth() / 3 - width1) / 2;
        LinearLayout.LayoutParams childLayoutParamForTab1 = new LinearLayout.LayoutParams(width1, tabLayout.getHeight());
        childLayoutParamForTab1.leftMargin = pandding;
        childLayoutParamForTab1.rightMargin = pandding;
        child1.setLayoutParams(childLayoutParamForTab1);
        child1.invalidate();


    }

    /**
     * Looks up the field named mTabStrip on the runtime class of tabLayout, makes it accessible,
     * and returns its child at index. Returns null when that field or its value can't be read, and
     * sizeTabView then skips the tab.
     */
    private View getTabView(TabLayout tabLayout, int index) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (tabStrip == null) {
            return null;
        }
        tabStrip.setAccessible(true);
        LinearLayout layout = null;
        try {
            layout = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (layout == null) {
            return null;
        }
        return layout.getChildAt(index);
    }
}
