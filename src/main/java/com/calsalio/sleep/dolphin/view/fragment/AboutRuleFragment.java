/*
 * Displays fragment_about_rule through DolphinBaseFragment's hooks; both init hooks are empty, so
 * the fragment adds no parameters or view setup of its own.
 */
package com.calsalio.sleep.dolphin.view.fragment;

import android.view.View;

import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;

public class AboutRuleFragment extends DolphinBaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about_rule;
    }

    @Override
    protected void initFragmentParams() {

    }

    @Override
    protected void initFragmentView(View rootView) {

    }
}
