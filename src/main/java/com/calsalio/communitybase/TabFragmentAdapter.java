package com.calsalio.communitybase;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages of the UGC home: the dynamic and liked lists; see TabPagerAdapter.
 */
public class TabFragmentAdapter extends TabPagerAdapter {

    public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
