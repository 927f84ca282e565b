/*
 * Drives the paged like-and-collect message list, linking this fragment to a presenter and model
 * and filling the adapter from their results. Pull-to-refresh and refreshData request page 1 and
 * replace the rows, while load-more requests the page after the stored pageIndex and appends. Each
 * request first checks the network; when offline, it stops the spinner and shows the no-network
 * state instead. The success callbacks take pageIndex from the server's pager and turn load-more
 * on or off by hasNextPage. Then updateEmptyState chooses between the list and the empty view.
 */
package com.calsalio.sleep.dolphin.component.message.community.likecollect;

import android.util.Log;
import android.view.View;

import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.bean.CommunityMessageListBean;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.message.community.BaseListFragment;

/**
 * 赞／收藏界面
 */
public class LikeAndCollectFragment extends BaseListFragment implements LikeAndCollectView {

    /**
     * Rows asked for per page, sent with every refresh and load-more.
     */
    private static final int pageSize = 10;

    private LikeAndCollectAdapter adapter;
    private LikeAndCollectPresenter presenter;
    private LikeAndCollectModel model;

    /**
     * Last page index reported by the server, starting at 1. Load-more asks for this plus one.
     */
    private int pageIndex = 1;

    /**
     * onResume replaces the model and presenter made here, so later requests use the ones from the
     * latest resume.
     */
    @Override
    protected void initViews(View mContentView) {
        model = new LikeAndCollectModel();
        presenter = new LikeAndCollectPresenter(this, model);
        adapter = new LikeAndCollectAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only puts the screen into its loading state by showing the spinner and hiding the list. No
     * request is made here.
     */
    @Override
    protected void initData() {
        loadingView.show();
        recyclerView.setRefreshing(true);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MessageFragment", "LikeFragment onDestroy()");
    }

    /**
     * Pending requests are cancelled through the model before the presenter is dropped. onResume
     * builds a new presenter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("MessageFragment", "LikeFragment onDestroyView()");
        presenter.cancel();
        presenter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("MessageFragment", "LikeFragment onDetach()");
    }

    @Override
    public void onLoadMore() {
        // For example, with pageIndex 2 this requests page 3 in append mode.
        loadMessages(pageIndex + 1, true);
    }

    @Override
    public void onLoadMoreFailed(String msg) {
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 and replaces the rows.
        loadMessages(1, false);
    }

    /**
     * The error state replaces the list on screen, but the adapter keeps the rows it already held.
     */
    @Override
    public void onRefreshFailed(String msg) {

        recyclerView.refreshComplete();
        recyclerView.setVisibility(View.GONE);
        loadingView.hide();
        emptyContainer.setVisibility(View.VISIBLE);
        nullDataView.onError(getString(R.string.common_msg_get_data_failure));
    }

    @Override
    public void onRefreshSuccess(CommunityMessageListBean msg) {
        recyclerView.refreshComplete();
        // pageIndex is taken from the page the server reports, not the one requested, so load-more
        // continues from what actually came back.
        pageIndex = msg.getPager().getPageIndex();
        loadingView.hide();
        recyclerView.setVisibility(View.VISIBLE);
        // An empty first page clears the old rows, so updateEmptyState shows the empty view.
        if (msg.getList().size() == 0) {
            adapter.setListAll(msg.getList());
            updateEmptyState();
            return;
        }
        adapter.setListAll(msg.getList());
        if (msg.getPager().getHasNextPage()) {
            recyclerView.setLoadingMoreEnabled(true);
        } else {
            recyclerView.setLoadingMoreEnabled(false);
        }
        updateEmptyState();
    }

    @Override
    public void onResume() {
        super.onResume();
        model = new LikeAndCollectModel();
        presenter = new LikeAndCollectPresenter(this, model);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_communitfy_msg;
    }

    @Override
    public void refreshData() {
        loadingView.show();
        loadMessages(1, false);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore(CommunityMessageListBean msg) {
        recyclerView.loadMoreComplete();
        pageIndex = msg.getPager().getPageIndex();
        adapter.addItemsToLast(msg.getList());
        if (msg.getPager().getHasNextPage()) {
            recyclerView.setLoadingMoreEnabled(true);
        } else {
            recyclerView.setLoadingMoreEnabled(false);
        }
        updateEmptyState();
    }

    /**
     * 加载信息列表
     *
     * @param pageIndex 页码
     * @param isLoad    是加载还是刷新
     */
    private void loadMessages(int pageIndex, boolean isLoad) {
        // With no network no request is sent, and the empty container shows the no-network state.
        // The refresh or load-more spinner is stopped here.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // Only the spinner of the request kind that was started is stopped.
            if (isLoad) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            recyclerView.setVisibility(View.GONE);
            loadingView.hide();
            emptyContainer.setVisibility(View.VISIBLE);
            nullDataView.noNetWork(getString(R.string.common_msg_no_network));
            return;
        }

        // Clears an earlier no-network or error state before the request. The list becomes visible
        // again only in a success callback.
        emptyContainer.setVisibility(View.GONE);
        if (isLoad) {
            presenter.loadMore(pageIndex, pageSize);
        } else {
            presenter.refresh(pageIndex, pageSize);
        }
    }

    /**
     * Works from the adapter's current count. Zero rows hide the list and show the no-message
     * state; any rows show the list.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            nullDataView.noData(getString(R.string.common_msg_no_msg));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }
    }
}
