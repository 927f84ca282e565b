/*
 * Shows the community notice list in an activity with pull-to-refresh and load-more, filling the
 * adapter through a presenter and model. Every onResume shows the loading view and reloads with an
 * empty cursor. Load-more uses the message id of the last row as its cursor. Both requests send
 * message type "11" and page size 10 as strings. Offline requests are not sent and show the
 * no-network state. Results turn load-more on or off by hasNextPage, and updateEmptyState chooses
 * between the list and the empty container.
 */
package com.calsalio.sleep.dolphin.component.message.community.notice;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basemodule.view.LoadingView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.nulldataview.CommonNullDataView;
import com.calsalio.ui.sdk.nulldataview.INullDataView;
import com.calsalio.ui.sdk.nulldataview.NullDataViewFactory;
import com.calsalio.ui.sdk.nulldataview.NullDataViewListener;

public class CommunityNoticeActivity extends BaseHetMessageActivity implements NullDataViewListener, XRecyclerView.LoadingListener, NoticeView {

    public SwipeMenuRecyclerView recyclerView;
    public FrameLayout emptyContainer;
    public INullDataView nullDataView;
    private NoticeAdapter adapter;
    private NoticePresenter presenter;
    private NoticeModel model;
    public LoadingView loadingView;

    private final int pageSize = 10;

    /**
     * loadNotices and every result callback use the views, null-data view, presenter and adapter
     * that are set up here.
     */
    @Override
    public void initView() {
        super.initView();

        CommonTopBar common_top_bar = (CommonTopBar) findViewById(R.id.common_top_bar);
        common_top_bar.setTitle("社区通知");
        common_top_bar.setupNavigation();

        emptyContainer = (FrameLayout) findViewById(R.id.fl_empty_container);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshHeader(new DolphinBaseListViewHearder(mContext, R.drawable.ic_header_loading_gray));

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setLoadingImageResource(mContext.getResources().getDrawable(R.drawable.ic_header_loading_gray));

        // The factory's result is used only when it is also a View, because it must be added to
        // the empty container. Otherwise a CommonNullDataView with this activity as listener takes
        // its place.
        nullDataView = NullDataViewFactory.getInstance().createNullDataView(this, this);
        if (nullDataView != null && (nullDataView instanceof View)) {
            emptyContainer.addView((View) nullDataView);
        } else {
            CommonNullDataView defaultNullView = new CommonNullDataView(this);
            defaultNullView.setNullDataViewListener(this);
            nullDataView = defaultNullView;
            emptyContainer.addView((View) defaultNullView);
        }

        model = new NoticeModel();
        presenter = new NoticePresenter(this, model);
        adapter = new NoticeAdapter(this);
        recyclerView.setAdapter(adapter);
        // Pull and load-more gestures come back to onRefresh and onLoadMore through this listener.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(this);

    }

    /**
     * pageIndex is a cursor string, not a page number: empty for refresh and the last message id
     * for load-more. The refresh branch ignores it and always sends an empty cursor.
     */
    private void loadNotices(String pageIndex, boolean isLoad) {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            if (isLoad) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            loadingView.hide();
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            nullDataView.noNetWork(getString(R.string.common_msg_no_network));
            return;
        }
        emptyContainer.setVisibility(View.GONE);

        if (isLoad) {
            presenter.loadMore(pageIndex, "11", String.valueOf(pageSize));
        } else {
            presenter.refresh("", "11", String.valueOf(pageSize));
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_community_notice;
    }

    @Override
    public void onLoadMore() {
        // The cursor comes from the last row. For example, with 10 rows the row at index 9
        // supplies the message id.
        int index = adapter.getItemCount() - 1;
        MessageBean mSabout = adapter.getData(index);
        loadNotices(String.valueOf(mSabout.getMessageId()), true);
    }

    @Override
    public void onLoadMoreFailed(String msg) {
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        loadNotices("", false);
    }

    /**
     * A failed refresh hides the list and shows the get-data-failure text through the null-data
     * view's no-network state.
     */
    @Override
    public void onRefreshFailed(String msg) {
        recyclerView.refreshComplete();
        recyclerView.setVisibility(View.GONE);
        loadingView.hide();
        emptyContainer.setVisibility(View.VISIBLE);
        nullDataView.noNetWork(getString(R.string.common_msg_get_data_failure));
    }

    @Override
    public void onRefreshSuccess(MessageListByPageBean msg) {
        recyclerView.refreshComplete();
        adapter.setListAll(msg.getList());
        loadingView.hide();
        recyclerView.setVisibility(View.VISIBLE);
        if (msg.getList().size() == 0) {
            updateEmptyState();
            return;
        }
        if (msg.getPage().isHasNextPage()) {
            recyclerView.setLoadingMoreEnabled(true);
        } else {
            recyclerView.setLoadingMoreEnabled(false);
        }
        updateEmptyState();

    }

    /**
     * Reloads on every resume, so returning to this screen always starts again from an empty
     * cursor and replaces the rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadingView.show();
        recyclerView.setVisibility(View.GONE);
        loadNotices("", false);
    }

    /**
     * Unlike onResume, this leaves the list visible while the request runs.
     */
    @Override
    public void refreshData() {
        loadingView.show();
        loadNotices("", false);
    }

    @Override
    public void onLoadMore(MessageListByPageBean msg) {
        recyclerView.loadMoreComplete();
        adapter.addItemsToLast(msg.getList());
        if (msg.getPage().isHasNextPage()) {
            recyclerView.setLoadingMoreEnabled(true);
        } else {
            recyclerView.setLoadingMoreEnabled(false);
        }
        updateEmptyState();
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
