/*
 * Shows a static activity-rules page. The layout's own CustomTitle gets the rule title and a back
 * icon that finishes the activity.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.view.View;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.widget.CustomTitle;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.sleep.dolphin.R;

/**
 * 活动规则页面
 */
public class ActionRuleActivity extends DolphinBaseActivity {
    @BindView(id = R.id.action_rule_title)
    private CustomTitle title;

    @Override
    protected int getLayoutId() {
        // removeTitle is called before the layout id is returned, so this page shows only the
        // CustomTitle bound from its own layout.
        removeTitle();
        return R.layout.dp_activity_action_rule;
    }

    @Override
    protected void attachWidget() {

    }

    @Override
    protected void initParams() {
        title.setTitle(getResources().getString(R.string.action_rule_title));
        // The back icon only finishes this activity and saves nothing.
        title.setBack(R.mipmap.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
