/*
 * Lets the user pick day and night labels for one date and hands them back to the calling screen.
 * start launches this screen with the date and the current labels under request code 333.
 * initParams reads those extras into two LabelCategoryAdapter lists that share the same initial
 * list, then asks TagPresenter to load tags. Pressing select builds two LocalLabelBean records
 * from the two selections. It sends them to the server when logged in, or replaces that date's
 * rows in ActiveAndroid storage otherwise, then returns them under "changeLabels" and finishes.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.activeandroid.query.Delete;
import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshScrollView;
import com.zalrivia.ui.view.ListenerScrollView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.LabelCategoryAdapter;
import com.calsalio.sleep.dolphin.biz.api.DolphinApiClient;
import com.calsalio.sleep.dolphin.biz.api.LabelModel;
import com.calsalio.sleep.dolphin.biz.presenter.TagPresenter;
import com.calsalio.sleep.dolphin.model.LabelBean;
import com.calsalio.sleep.dolphin.model.LabelSubModel;
import com.calsalio.sleep.dolphin.model.LocalLabelBean;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签添加
 */
public class SleepTagSelectActivity extends DolphinBaseActivity<TagPresenter, LabelModel> implements TagPresenter.View {

    @BindView(id = R.id.day_listview)
    private ListView dayListView;
    @BindView(id = R.id.night_listview)
    private ListView nightListView;
    @BindView(id = R.id.scrollView)
    private PullToRefreshScrollView scrollView;
    @BindView(id = R.id.iv_back, onclick = true)
    private ImageView backButton;
    @BindView(id = R.id.select_button, onclick = true)
    private Button selectButton;

    private LabelCategoryAdapter dayAdapter;
    private LabelCategoryAdapter nightAdapter;
    private String dayDate;
    /**
     * The labels passed in by start; both adapters start from this same list.
     */
    private List<LabelSubModel> labelSubModels;

    /**
     * When both selections are empty, only a hint is shown: nothing is saved and no result is set.
     */
    private void saveLabels() {
        List<LabelSubModel> selectedLabels1 = dayAdapter.getSelectedLabels();
        List<LabelSubModel> selectedLabels2 = nightAdapter.getSelectedLabels();
        if (selectedLabels1.size() <= 0 && selectedLabels2.size() <= 0) {
            ToastHelper.showMessage(mContext, getString(R.string.not_select_label));
        } else {
            showDialog();
            final List<LocalLabelBean> labels = new ArrayList<>();
            // The third argument is 1 for the day-list record and 2 for the night-list record;
            // each record carries its selection as a JSON string.
            final LocalLabelBean localLabelBean = new LocalLabelBean(dayDate, 1, 1,
                    com.alibaba.fastjson.JSON.toJSONString(selectedLabels1));
            final LocalLabelBean localLabelBean1 = new LocalLabelBean(dayDate, 1, 2,
                    com.alibaba.fastjson.JSON.toJSONString(selectedLabels2));
            labels.add(localLabelBean);
            labels.add(localLabelBean1);
            if (LoginModelImpl.isLogin()) {
                BaseSubscriber<String> baseSubscriber = new BaseSubscriber<String>(mContext) {
                    @Override
                    public void success(String o) {
                        hideDialog();
                        setResultLabels(labels);
                        finish();
                    }

                    @Override
                    public void failure(Throwable e) {
                        hideDialog();
                        // On failure the screen leaves without setResultLabels, so the caller
                        // receives RESULT_CANCELED and no labels.
                        onBackPressed();
                    }
                };
                DolphinApiClient.getInstance(api).setUserLabel(baseSubscriber,
                        com.alibaba.fastjson.JSON.toJSONString(labels));
            } else {
                // Deletes this date's rows first, so saving the same day again replaces its two
                // records instead of adding more.
                new Delete().from(LocalLabelBean.class)
                        .where("dataTime = ?", dayDate).execute();
                localLabelBean.save();
                localLabelBean1.save();
                hideDialog();
                setResultLabels(labels);
                finish();
            }
        }
    }


    @Override
    protected void attachWidget() {
        View view = findViewById(R.id.view_stutas);
        // The status-bar placeholder is shown only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setVisibility(View.VISIBLE);
        }
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListenerScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                // Reloads with false (the first load passes true); the spinner stops at once
                // instead of waiting for the result.
                mPresenter.loadTags(false);
                scrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListenerScrollView> refreshView) {
                scrollView.onRefreshComplete();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        removeTitle();
        return R.layout.dp_activity_sleep_tag_select;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        dayDate = intent.getStringExtra("dayDate");
        // Unchecked cast of the list that start stored as Serializable.
        labelSubModels = (List<LabelSubModel>) intent.getSerializableExtra("labelSubModels");
        dayAdapter = new LabelCategoryAdapter(SleepTagSelectActivity.this, labelSubModels);
        nightAdapter = new LabelCategoryAdapter(SleepTagSelectActivity.this, labelSubModels);
        dayListView.setAdapter(dayAdapter);
        nightListView.setAdapter(nightAdapter);
        mPresenter.loadTags(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.select_button:
                MobclickAgent.onEvent(mContext, "rechange_label");
                saveLabels();
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshTagFailure(Throwable throwable) {

    }

    @Override
    public void refreshTags(List<LabelBean> labels) {

    }

    /**
     * Request code 333 identifies this result in the caller's onActivityResult; the list must be
     * Serializable at runtime, or the cast throws ClassCastException.
     */
    public static void start(Activity context, String dayDate, List<LabelSubModel> labelSubModels) {
        Intent intent = new Intent(context, SleepTagSelectActivity.class);
        intent.putExtra("dayDate", dayDate);
        intent.putExtra("labelSubModels", (Serializable) labelSubModels);
        context.startActivityForResult(intent, 333);
    }

    /**
     * The caller reads the saved records from the "changeLabels" extra with RESULT_OK.
     */
    private void setResultLabels(List<LocalLabelBean> labels) {
        Intent intent = new Intent();
        intent.putExtra("changeLabels", (Serializable) labels);
        setResult(RESULT_OK, intent);
    }
}
