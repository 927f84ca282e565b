/*
 * Shows a list of JifenBean records in a pull-to-refresh list with load-more turned off. A refresh
 * asks the presenter to reload, and the presenter answers through getJifenDetails. That method
 * ends the refresh and either fills the adapter or shows the error view for no network, no data or
 * a failed load.
 */
package com.calsalio.sleep.dolphin.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.JifenDetailAdapter;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.sleep.dolphin.biz.api.UserPointListApi;
import com.calsalio.sleep.dolphin.biz.presenter.JifenPresenter;
import com.calsalio.sleep.dolphin.model.JifenBean;

import java.util.List;

import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;

/**
 * 全部积分明细
 */

public class JifenAllFragment extends DolphinBaseFragment<JifenPresenter, UserPointListApi> implements JifenPresenter.View {

    private JifenDetailAdapter adapter;
    private XRecyclerView recyclerView;
    private DolphinErrorView errorView;

    @Override
    protected int getLayoutId() {
        return R.layout.dp_fragment_jifen_all;
    }

    @Override
    protected void initFragmentView(View containerView) {
        // Hidden until getJifenDetails reports a problem.
        errorView = (DolphinErrorView) containerView.findViewById(R.id.dp_jifen_all_error);
        errorView.setVisibility(View.GONE);

        recyclerView = (XRecyclerView) containerView.findViewById(R.id.dp_jifen_all_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                mPresenter.reload();
            }

            @Override
            public void onLoadMore() {

            }
        };

        recyclerView.setRefreshHeader(new DolphinBaseListViewHearder(mContext));
        recyclerView.setLoadingMoreEnabled(false);
        // The adapter starts with no items, and getJifenDetails fills it.
        adapter = new JifenDetailAdapter(mContext, null);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(loadingListener);

    }

    @Override
    protected void initFragmentParams() {
        // Tapping the error view hides it and starts a new refresh, the same way the first load
        // below does.
        errorView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorView.setVisibility(View.GONE);
                recyclerView.setRefreshing(true);
            }
        });
        errorView.setErrorTextSize(13);
        errorView.setErrorTextColor(R.color.color_8293B9);
        // The first load starts as a refresh as soon as the fragment opens.
        recyclerView.setRefreshing(true);
    }


    @Override
    public void getJifenDetails(int type, List<JifenBean> jifenBeen, String msg) {
        // The refresh header is stopped before any outcome is shown.
        recyclerView.refreshComplete();
        // 256: 无网络, 1: 加载成功, 0: 加载失败
        switch (type) {
            case 256: {
                errorView.setVisibility(View.VISIBLE);
                errorView.showCustomError(1, R.drawable.icon_errorview_nonet, mContext.getResources().getString(R.string.no_network));
            }
            break;
            case 1: {
                // A success with a null or empty list shows the no-data error instead, and the
                // adapter keeps whatever items it held before.
                if (jifenBeen != null && jifenBeen.size() > 0) {
                    adapter.setItems(jifenBeen);
                    errorView.setVisibility(View.GONE);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.showCustomError(0, R.drawable.icon_jifen_null, mContext.getResources().getString(R.string.dp_jifen_nodata));
                }
            }
            break;
            case 0: {
                errorView.setVisibility(View.VISIBLE);
                errorView.showCustomError(2, R.drawable.icon_loaderror, mContext.getResources().getString(R.string.dp_load_error));
            }
            break;
        }


    }


}
