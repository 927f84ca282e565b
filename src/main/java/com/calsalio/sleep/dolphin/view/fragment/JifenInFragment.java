/*
 * Shows a vertical pull-to-refresh list of JifenBean entries and covers it with an error view when
 * a load comes back empty, fails, or finds no network. initFragmentView binds the views, the
 * adapter and the refresh listener. initFragmentParams uses those fields, so it must run after
 * initFragmentView; it sets up the error view and starts the first refresh. Each refresh calls
 * loadJifenDetails(1) on the presenter, which answers through getJifenDetails with a type code
 * that decides what is shown.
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

public class JifenInFragment extends DolphinBaseFragment<JifenPresenter, UserPointListApi> implements JifenPresenter.View {

    private XRecyclerView recyclerView;
    private JifenDetailAdapter adapter;
    private DolphinErrorView errorView;

    @Override
    public void getJifenDetails(int type, List<JifenBean> jifenBeanList, String msg) {
        // Ending the refresh before the switch stops the header for every result, including a type
        // code not listed below, which changes nothing else on screen.
        recyclerView.refreshComplete();
        // 1: loaded, 0: load failed, 256: no network
        switch (type) {
            case 1:
                if (jifenBeanList != null && jifenBeanList.size() > 0) {
                    adapter.setItems(jifenBeanList);
                    errorView.setVisibility(View.GONE);
                } else {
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
        return R.layout.dp_fragment_jifen_in;
    }

    @Override
    protected void initFragmentView(View rootView) {
        errorView = rootView.findViewById(R.id.dp_jifen_in_error);
        recyclerView = rootView.findViewById(R.id.dp_jifen_in_list);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        recyclerView.setRefreshHeader(new DolphinBaseListViewHearder(mContext));
        // With load-more off, onRefresh is the only callback that asks the presenter for data.
        recyclerView.setLoadingMoreEnabled(false);
        // The adapter starts with no items; rows arrive through setItems after a successful load.
        adapter = new JifenDetailAdapter(mContext, null);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                mPresenter.loadJifenDetails(1);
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
                // A retry hides the error view and restarts the list refresh instead of calling
                // the presenter directly, so it goes through the same onRefresh path as a pull.
                errorView.setVisibility(View.GONE);
                recyclerView.setRefreshing(true);
            }
        });
        errorView.setErrorTextSize(13);
        errorView.setErrorTextColor(R.color.color_8293B9);

        // Starts the first load as soon as the fragment is set up.
        recyclerView.setRefreshing(true);
    }

}
