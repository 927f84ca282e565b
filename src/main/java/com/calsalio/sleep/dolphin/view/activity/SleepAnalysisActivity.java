/*
 * Lists sleep analysis labels passed in by the caller. start() puts the label list into the intent
 * as a Serializable extra, and initParams reads it back and hands it to SleepAnalysisListAdapter.
 * The back image simply performs the normal back action.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrivia.library.basecore.annotation.BindView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.SleepAnalysisListAdapter;
import com.calsalio.sleep.dolphin.biz.api.LabelModel;
import com.calsalio.sleep.dolphin.biz.presenter.TagPresenter;
import com.calsalio.sleep.dolphin.model.LabelSubModel;

import java.io.Serializable;
import java.util.List;

public class SleepAnalysisActivity extends DolphinBaseActivity<TagPresenter, LabelModel> {


    @BindView(id = R.id.back_view)
    ImageView backImageView;

    @BindView(id = R.id.analysis_listview)
    private ListView analysisListView;


    /**
     * The list is stored as a Serializable extra, so its runtime class must be serializable;
     * otherwise this cast throws ClassCastException.
     */
    public static void start(Context context, List<LabelSubModel> labelSubModels) {
        Intent intent = new Intent(context, SleepAnalysisActivity.class);
        intent.putExtra("labelSubModels", (Serializable) labelSubModels);
        context.startActivity(intent);
    }


    @Override
    protected void attachWidget() {
        View statusView = findViewById(R.id.view_stutas);
        // The status-bar spacer view is shown only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
        }

        backImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                }
        );

    }

    @Override
    protected int getLayoutId() {
        removeTitle();
        return R.layout.dp_activity_sleep_analysis;
    }

    @Override
    protected void initParams() {
        // Unchecked cast of the extra written by start(); without that extra the adapter receives
        // null.
        List<LabelSubModel> labelSubModels = (List<LabelSubModel>) getIntent().getSerializableExtra("labelSubModels");
        SleepAnalysisListAdapter adapter = new SleepAnalysisListAdapter(this, labelSubModels);
        analysisListView.setAdapter(adapter);
    }


}
