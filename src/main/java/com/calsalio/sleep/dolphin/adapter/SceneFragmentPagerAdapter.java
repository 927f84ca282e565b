/*
 * Serves a fixed list of scene-selection fragments to a ViewPager with a title per page, using a
 * private copy of the titles array.
 */
package com.calsalio.sleep.dolphin.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calsalio.sleep.dolphin.component.scene.fragment.SelectSceneFragment;

import java.util.List;

public class SceneFragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<SelectSceneFragment> fragments;
    private String[] titles;

    public SceneFragmentPagerAdapter(FragmentManager fm, List<SelectSceneFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        // A null or empty titles array leaves the field null, so getPageTitle needs an array with
        // an entry for every page.
        if (titles != null && titles.length > 0) {
            this.titles = new String[titles.length];
            for (int i = 0; i < titles.length; i++) {
                this.titles[i] = titles[i];
            }
        }
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
