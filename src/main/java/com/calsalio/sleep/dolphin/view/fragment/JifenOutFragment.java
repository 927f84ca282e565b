/*
 * Shows a vertical pull-to-refresh list of JifenBean entries, requested with loadJifenDetails(-1),
 * and swaps in an error view when a load comes back empty, fails, or reports no network. Its flow
 * matches JifenInFragment and differs only in the layout, the view ids and that argument.
 * initFragmentView wires the list, the adapter and the refresh listener. initFragmentParams
 * depends on those fields, configures the error view and starts the first refresh, and the
 * presenter then reports back through getJifenDetails.
 */
package com.calsalio.sleep.dolphin.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.JifenDetailAdapter;
import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.sleep.dolphin.biz.api.UserPointListApi;
import com.calsalio.sleep.dolphin.biz.presenter.JifenPresenter;
import com.calsalio.sleep.dolphin.model.JifenBean;

import java.util.List;

public class JifenOutFragment extends DolphinBaseFragment<JifenPresenter, UserPointListApi> implements JifenPresenter.View {

    private XRecyclerView recyclerView;
    private JifenDetailAdapter adapter;
    private DolphinErrorView errorView;

    @Override
    public void getJifenDetails(int type, List<JifenBean> jifenBeanList, String msg) {
        // The refresh is closed first so the header stops whatever the outcome; an unlisted type
        // code does nothing beyond this.
        recyclerView.refreshComplete();
        // 1: loaded, 0: load failed, 256: no network
        switch (type) {
            case 1:
                if (jifenBeanList != null && jifenBeanList.size() > 0) {
                    adapter.setItems(jifenBeanList);
                    errorView.setVisibility(View.GONE);
                } else {
                    // For example, type 1 with an empty list shows icon_jifen_null with the
                    // dp_jifen_nodata text, while earlier rows stay in the adapter underneath.
                    errorView.setVisibility(View.VISIBLE);
                    errorView.showCustomError(0, R.drawable.icon_jifen_null, mContext.getResources().getString(R.string.dp_jifen_nodata));
                }
                break;
            case 0:
                errorView.setVisibility(View.VISIBLE);
                errorView.showCustomError(2, R.drawable.icon_loaderror, mContext.getResources().getString(R.string.dp_load_error));
                break;
            case 256:
                errorView.setVisibility(View.VISIBLE);
                errorView.showCustomError(1, R.drawable.icon_errorview_nonet, mContext.getResources().getString(R.string.no_network));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_fragment_jifen_out;
    }

    @Override
    protected void initFragmentView(View rootView) {
        errorView = rootView.findViewById(R.id.dp_jifen_out_error);
        recyclerView = rootView.findViewById(R.id.dp_jifen_out_list);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        recyclerView.setRefreshHeader(new DolphinBaseListViewHearder(mContext));
        // Load-more is disabled, so the whole list comes from a refresh and onLoadMore is never
        // needed.
        recyclerView.setLoadingMoreEnabled(false);
        adapter = new JifenDetailAdapter(mContext, null);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // The -1 argument is what sets this request apart from the one in JifenInFragment,
                // which passes 1.
                mPresenter.loadJifenDetails(-1);
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    protected void initFragmentParams() {
        errorView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view retries by restarting the list refresh, which reaches the
                // presenter through onRefresh.
                errorView.setVisibility(View.GONE);
                recyclerView.setRefreshing(true);
            }
        });
        errorView.setErrorTextSize(13);
        errorView.setErrorTextColor(R.color.color_8293B9);

        // Triggers the initial load once the error view is configured.
        recyclerView.setRefreshing(true);
    }
}
