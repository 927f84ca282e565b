package com.calsalio.communitybase;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.sleep.dolphin.R;

/**
 * Shown the first time the sleep plan screen opens: what a sleep plan does. A tap closes it.
 */
public class SleepPlanFirstDialog extends Dialog {

    public SleepPlanFirstDialog(Context context, int themeResId) {
        super(context, themeResId);
        int padding = DensityUtil.dip2px(context, 24);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView tip = new TextView(context);
        tip.setText(R.string.communitybase_sleep_plan_first_tip);
        tip.setTextColor(0xFF333333);
        tip.setTextSize(15);
        root.addView(tip);

        TextView ok = new TextView(context);
        ok.setText(android.R.string.ok);
        ok.setTextColor(0xFF3A7BFF);
        ok.setTextSize(15);
        ok.setPadding(0, padding / 2, 0, 0);
        root.addView(ok);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
    }
}
