package com.calsalio.communitybase;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages of a course's day plans; see TabPagerAdapter.
 */
public class CoursePlanPagerAdapter extends TabPagerAdapter {

    public CoursePlanPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
