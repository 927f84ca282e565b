package com.calsalio.smarttab.v4;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One page of a FragmentPagerItemAdapter: its title and the fragment class built for it.
 */
public class FragmentPagerItem {

    private final CharSequence title;
    private final String className;
    private final Bundle args;

    protected FragmentPagerItem(CharSequence title, String className, Bundle args) {
        this.title = title;
        this.className = className;
        this.args = args;
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz) {
        return of(title, clazz, new Bundle());
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
        return new FragmentPagerItem(title, clazz.getName(), args);
    }

    public CharSequence getTitle() {
        return title;
    }

    public Fragment instantiate(Context context, int position) {
        return Fragment.instantiate(context, className, args);
    }
}
