package com.zalrivia.library.basecore.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * fragment content
 */

public abstract class TabViewFrgPagerAdapter extends BaseTabViewPagerAdapter {

    /**
     * get viewpager conent
     *
     * @param context
     * @param position
     * @return
     */
    public abstract Fragment getTabViewPagerContent(Context context, int position);
}
