/*
 * Lists the user's points exchange records in a pull-to-refresh list that loads in both
 * directions. Pulling down asks the presenter for page 1 and pulling up asks it for the next page.
 * The presenter answers through the View callbacks, which add rows to the adapter, show the error
 * view or show an empty tip. The DolphinErrorView laid over the content area carries a type code
 * (0 no data, 1 no network, 2 failed load), and onRetry chooses its reaction from that code. A
 * refresh starts once after setup, and again on resume while the list is empty.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrivia.ui.pulltorefreshlib.PullToRefreshBase;
import com.zalrivia.ui.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.IntegralRecordAdapter;
import com.calsalio.sleep.dolphin.biz.api.ExchangeRecordApi;
import com.calsalio.sleep.dolphin.biz.presenter.IntegralExchangePresenter;
import com.calsalio.sleep.dolphin.model.ApiIntegralExchageRecordModel;
import com.calsalio.sleep.dolphin.model.IntegralExchageRecordModel;

import java.util.List;

/**
 * 积分兑换记录
 */
public class IntegralExchangeActivity extends DolphinBaseActivity<IntegralExchangePresenter, ExchangeRecordApi> implements IntegralExchangePresenter.View {

    PullToRefreshListView recordList;
    IntegralRecordAdapter recordAdapter;


    /**
     * Builds the error view in code and adds it, hidden, to the given RelativeLayout; tapping it
     * goes to onRetry.
     */
    private void initErrorView(int id) {
        RelativeLayout rl = (RelativeLayout) findViewById(id);
        errorView = new DolphinErrorView(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The dimension, already in pixels, is multiplied by scaledDensity and rounded with +0.5f;
        // for example, 40 px at density 2 gives 80.5, which is cast to 80.
        lp.topMargin = (int) (getResources().getDisplayMetrics().scaledDensity * getResources().getDimension(R.dimen.dimens53) + 0.5f);
        errorView.setLayoutParams(lp);
        // Resource 0 clears the background so the content behind shows through.
        errorView.setBackgroundResource(0);

        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();

            }
        });
        rl.addView(errorView);
    }


    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, IntegralExchangeActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void attachWidget() {
        addStatusBarView(R.id.activity_integral_exchange);
        findViewById(R.id.iv_back).setOnClickListener(this);

        recordList = (PullToRefreshListView) findViewById(R.id.lv_integral_record);
        initErrorView(R.id.rl_content);
    }

    @Override
    protected void onRetry() {

        // Type 0 (no data) only shows a toast; types 1 and 2 retry when the network is up by
        // hiding the error and setting the list refreshing again.
        switch (errorView.getmErrorViewType()) {
            case 0:
                ToastHelper.showShortMessage(getBaseContext(), getString(R.string.no_data));
                break;

            case 1:
            case 2:
                if (!NetworkUtil.isNetworkAvailable(getBaseContext())) {
                    ToastHelper.showShortMessage(getBaseContext(), getString(R.string.network_unavailable));
                } else {
                    errorView.hide();
                    // The current refresh is completed first, so the new setRefreshing(true)
                    // starts from an idle list.
                    recordList.onRefreshComplete();
                    recordList.setRefreshing(true);
                }
                break;
        }

    }

    @Override
    public void hideLoadingBar() {
        recordList.onRefreshComplete();
    }

    @Override
    protected void initParams() {
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        recordList.setMode(PullToRefreshBase.Mode.BOTH);
        recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network no request is made: the no-network error (type 1) is shown and
                // the spinner stopped.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    showNoNetworkError();
                    hideLoadingBar();
                    return;
                }
                errorView.hide();
                if (mPresenter != null) {
                    mPresenter.loadPage(1);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    showNoNetworkError();
                    hideLoadingBar();
                    return;
                }
                errorView.hide();
                mPresenter.nextPage();
            }
        });

        // The adapter starts with no records; rows arrive only through showRecords.
        recordAdapter = new IntegralRecordAdapter(this, null);
        recordList.setAdapter(recordAdapter);
        startRefresh();
    }

    private void startRefresh() {

        if (NetworkUtil.isNetworkAvailable(mContext)) {
            // Posting with a 200 ms delay runs setRefreshing after the current setup pass, not
            // inside it.
            recordList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordList.setRefreshing(true);

                }
            }, 200L);
        } else {
            // Without a network no refresh is scheduled; the no-network error is shown instead.
            showNoNetworkError();
        }

    }

    private void showNoNetworkError() {
        errorView.showError(1, mContext.getResources().getString(R.string.dolphinbay_nonet));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_exchange;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }


    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetIntegralExchangeError(String msg) {
        // Type 2 marks a failed load, so onRetry reloads once the network is back; the msg text is
        // not shown.
        errorView.showError(2, mContext.getResources().getString(R.string.dolphinbay_retry));
    }

    @Override
    public void onGetIntegralExchangeRecordSuccess(ApiIntegralExchageRecordModel allRecordModels, boolean needResetData) {
        showRecords(allRecordModels.getList(), needResetData);
    }

    @Override
    protected void onResume() {

        // Only an empty list is reloaded on resume, so records already shown are kept.
        if (recordAdapter != null && recordAdapter.getCount() <= 0) {
            startRefresh();
        }
        super.onResume();
    }


    @Override
    public void showNoneTip() {
        // With no rows at all the custom empty view (type 0) is shown; otherwise the end of paging
        // is reported with a toast.
        if (recordAdapter.getCount() <= 0) {
            errorView.showCustomError(0, R.drawable.icon_none_integral_record, mContext.getResources().getString(R.string.dp_no_data));
        } else {
            ToastHelper.showShortMessage(this, getString(R.string.tip_none_more_data));
        }
    }

    private void showRecords(List<IntegralExchageRecordModel> records, boolean needResetData) {
        recordList.setVisibility(View.VISIBLE);
        recordAdapter.addRecords(records, needResetData);
    }


}
