/*
 * Entry screen for the sleep plan that shows nothing itself. It reads the isInPlan preference and
 * starts SleepPlanHistoryActivity when the value is true, or SleepPlanSetActivity otherwise. The
 * flag goes along in a bundle, and then this screen finishes.
 */
package com.calsalio.sleepplanmodule.view.activity;

import android.os.Bundle;

import com.zalrivia.library.basecore.utils.SharePreferencesUtil;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.communitybase.ActivityJumper;
import com.calsalio.router.annotion.anno.RouteNode;
import com.calsalio.sleepplanmodule.R;

/**
 *  睡眠规划的占位活动页面： 实现跳转的页面
 */

@RouteNode(path = "/sleepPlanMainActivity",desc = "睡眠计划入口")
public class SleepPlanMainActivity extends DolphinBaseActivity {

	boolean inPlan;

	@Override
	protected int getLayoutId() {

		return R.layout.sleepplan_activity_main;
	}

	@Override
	protected void initParams() {
		inPlan = SharePreferencesUtil.getBoolean(mContext,"isInPlan");
		Bundle b = new Bundle();
		b.putBoolean("isInPlan",inPlan);
		if (inPlan) {
			ActivityJumper.startActivity(SleepPlanMainActivity.this, SleepPlanHistoryActivity.class, b);
		} else {
			ActivityJumper.startActivity(SleepPlanMainActivity.this, SleepPlanSetActivity.class, b);
		}
		// finish runs right after the launch, so this placeholder leaves the back stack and Back
		// from the next screen does not return here.
		finish();
	}

	@Override
	protected void attachWidget() {

	}

}
