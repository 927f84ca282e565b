package com.calsalio.communitybase;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages of the points detail, titled from its string array; see TabPagerAdapter.
 */
public class TitleFragmentPagerAdapter extends TabPagerAdapter {

    public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
