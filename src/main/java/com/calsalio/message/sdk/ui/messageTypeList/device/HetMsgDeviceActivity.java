/*
 * Shows the paged list of device messages with pull-to-refresh, load-more and a swipe delete
 * button, and opens the invite screen for a tapped row. onResume and onRefresh ask the presenter
 * for the first page, and onLoadMore asks for the page after the last shown row. The presenter
 * answers through success or Failed with a state code that picks which part of the list to update.
 * Deletes are matched to their replies by a request number kept in pendingDeleteIds, and each list
 * change in success ends in updateEmptyState.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.communitybase.RefreshViewProvider;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.MsgDeviceAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListPresenterImpl;
import com.calsalio.recyclerview.BaseLoadingFooter;
import com.calsalio.recyclerview.BaseRefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HetMsgDeviceActivity extends BaseHetMessageActivity<MsgListPresenterImpl, MsgListModel>
        implements MsgListContract.View, XRecyclerView.LoadingListener, MsgDeviceAdapter.ISwipeMenuClickListener, BaseRecyclerViewAdapter.OnItemClickListener<MessageBean> {
    private SwipeMenuRecyclerView recyclerView;
    private LinearLayout emptyView;
    private MsgDeviceAdapter adapter;
    // 待删除消息的id，按请求编号保存
    private final Map<Integer, String> pendingDeleteIds = new HashMap<>();
    /**
     * Source of delete request numbers: each delete takes the current value and then increments
     * it, so the first delete uses 0, the next 1, and so on.
     */
    private int deleteToken = 0;
    private final int pageSize = 10;

    /**
     * Shows the empty view instead of the list when the adapter holds no rows, so exactly one of
     * the two is visible.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void Failed(int state, String errMsg) {
        // Each failure code only ends its own indicator: 1002 stops the pull-refresh spinner, 1004
        // the load-more footer, and 1006 shows a delete-failed toast while the row stays in the
        // list.
        if (state == 1002) {
            recyclerView.refreshComplete();
        } else if (state == 1004) {
            recyclerView.loadMoreComplete();
        } else if (state == 1006) {
            Toast.makeText(mContext, getString(R.string.common_msg_delete_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View v, MessageBean item, int pos) {
        // A null business parameter is sent as an empty string, and the detail request is started
        // before the invite screen opens.
        mPresenter.loadDeviceDetail(item.getBusinessParam() == null ? "" : item.getBusinessParam());
        Bundle bundle = new Bundle();
        // The invite screen reads the message back under this same key, so both must match.
        bundle.putSerializable("deviceMsg", item);
        jumpToTarget(HetMsgDeviceInviteActivity.class, bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_list;
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;

        emptyView = findViewById(R.id.ll_nomsg);
        recyclerView = findViewById(R.id.swipeMenuRecyclerView);
        // A custom refresh header and loading footer are set only when the provider returns one;
        // the results are cast to the recycler's base header and footer types.
        if (RefreshViewProvider.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((BaseRefreshHeader) RefreshViewProvider.getInstance().getRefreshHeader(this));
        }
        if (RefreshViewProvider.getInstance().getLoadingFooter(this) != null) {
            recyclerView.setLoadingMoreFooter((BaseLoadingFooter) RefreshViewProvider.getInstance().getLoadingFooter(this));
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPullRefreshEnabled(true);
        // This activity receives onRefresh and onLoadMore from the list.
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);
        setTopTitle(this.getString(R.string.common_msg_title_device));
        resetTopBar();
        adapter = new MsgDeviceAdapter(mContext);
        adapter.setSwipeMenuClickListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void success(int state, MessageListByPageBean bean, int position) {
        // With a null reply the code falls back to an empty list and a fresh page object, so the
        // switch below does not dereference a null bean.
        List<MessageBean> data = new ArrayList<>();
        MessagePageBean page = new MessagePageBean();
        if (bean != null) {
            data = bean.getList();
            page = bean.getPage();
        }
        switch (state) {
            case 1001:
                recyclerView.refreshComplete();
                // A refresh replaces all rows, then load-more is enabled only if the page reports
                // another page.
                adapter.setListAll(data);
                if (page.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyState();
                break;
            case 1003:
                recyclerView.loadMoreComplete();
                // Load-more appends the new rows after the current last row.
                adapter.addItemsToLast(data);
                if (page.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyState();
                break;
            case 1005:
                // 1005 is a delete result; position is the request number passed to deleteMessage,
                // whose message id was kept at delete time.
                if (adapter.getItemCount() != 0) {
                    // Map.remove both reads and drops the stored id, so each request number is
                    // used once; after deletes numbered 0 and 1, a reply for 1 removes only the
                    // second message's id.
                    removeMessageRow(adapter, pendingDeleteIds.remove(position));
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
                }
                // When the last row is gone, the first page is requested again so any remaining
                // messages can fill the list.
                if (adapter.getItemCount() == 0) {
                    mPresenter.refreshListByPage("", "2", String.valueOf(pageSize));
                }
                updateEmptyState();
                break;
        }
    }

    @Override
    public void onDeleteBtnCilck(MessageBean item, int position) {
        // Post-increment gives this request the current number before the counter moves on.
        int token = deleteToken++;
        pendingDeleteIds.put(token, item.getMessageId() + "");
        mPresenter.deleteMessage(String.valueOf(item.getMessageId()), token);
    }

    @Override
    public void onLoadMore() {
        int lastPos = adapter.getItemCount() - 1;
        // The id of the last shown row is the cursor for the next page, so this needs at least one
        // row in the adapter.
        mPresenter.loadListByPage(String.valueOf(adapter.getData(lastPos).getMessageId()), "2", String.valueOf(pageSize));
    }

    @Override
    public void onRefresh() {
        mPresenter.refreshListByPage("", "2", String.valueOf(pageSize));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the refresh indicator and reloads the first page each time the activity resumes,
        // including on return from the invite screen.
        recyclerView.setRefreshing(true);
        mPresenter.refreshListByPage("", "2", String.valueOf(pageSize));
    }
}
