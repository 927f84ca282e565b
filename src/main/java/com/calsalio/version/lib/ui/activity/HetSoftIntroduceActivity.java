/*
 * Static software-introduction screen: inflates its layout, titles the top bar with back
 * navigation, then runs the base status bar setup.
 */
package com.calsalio.version.lib.ui.activity;

import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.version.lib.R;

public class HetSoftIntroduceActivity extends HetVersionBaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.het_version_activity_soft_introduce;
    }

    @Override
    public void initView() {
        CommonTopBar commonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        commonTopBar.setTitle(R.string.common_version_soft_introduce);
        commonTopBar.setUpBackNavigation();

        // Called after the top bar setup, as in the other version screens.
        super.initView();

    }





}
