/*
 * Feeds a ViewPager with the given fragments in list order and titles the pages from a fixed
 * two-entry array, the detailed rules page and then the history page.
 */
package com.calsalio.sleep.dolphin.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;

import java.util.List;

/**
 * <p>显示sleepRuleActivity的ViewPage的适配器</p>
 */

public class RulePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<DolphinBaseFragment> fragments;
    private String[] pageTitles = new String[]{"详细规则", "历史记录"};

    public RulePagerAdapter(FragmentManager fm, List<DolphinBaseFragment> list) {
        super(fm);
        // The list is kept by reference, so later changes to it show up in getItem and getCount.
        this.fragments = list;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 and 1 have titles, so a list of more than two fragments makes a higher
        // position throw ArrayIndexOutOfBoundsException.
        return pageTitles[position];
    }
}
