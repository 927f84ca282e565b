/*
 * Screen for earning points that shows only a "developing" state. It drops the base title, uses
 * its own CustomTitle bound by @BindView, and fills its content area with an error view carrying a
 * custom icon and message. attachWidget must run before initParams, because initErrorView adds the
 * view to the container found there.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.widget.CustomTitle;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.sleep.dolphin.R;

/**
 * 赚取积分
 */
public class IntegralTaskActivity extends DolphinBaseActivity {

    @BindView(id = R.id.task_title)
    private CustomTitle titleBar;

    private RelativeLayout taskContainer;

    @BindView(id = R.id.layout_left, onclick = true)
    private LinearLayout leftLayout;

    private void initErrorView(RelativeLayout rl) {
        errorView = new DolphinErrorView(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The margin is 269 times scaledDensity, rounded; at density 2 that is 538.5, which is
        // cast to 538 px.
        lp.topMargin = (int) (getResources().getDisplayMetrics().scaledDensity * 269 + 0.5f);
        errorView.setLayoutParams(lp);
        errorView.setBackgroundResource(0);
        errorView.setGravity(Gravity.CENTER);
        rl.addView(errorView);
    }


    @Override
    protected void attachWidget() {
        taskContainer = (RelativeLayout) findViewById(R.id.task_ll);
    }

    @Override
    protected int getLayoutId() {
        // The base title is removed when the layout id is requested, since this screen uses its
        // own titleBar.
        removeTitle();
        return R.layout.activity_integral_task;
    }

    @Override
    protected void initParams() {
        titleBar.setTitle(getResources().getString(R.string.discover_integral_task));
        initErrorView(taskContainer);
        // Shows type 0 with a custom icon and text.
        errorView.showCustomError(0, R.drawable.icon_task_doing, getString(R.string.sleepdiscover_developing));
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then layout_left goes back.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_left:
                onBackPressed();
                break;
        }
    }
}
