/*
 * Shows the invitation-type message list, loads it in pages of ten through the presenter, and lets
 * the user delete messages from a swipe menu. Refresh and load-more results arrive in success as
 * codes 1001 and 1003 and a delete result as 1005. Their failures arrive in Failed as the same
 * code plus one, and any other code is ignored. A delete is keyed by the row position at tap time,
 * which comes back as postion so that the stored message id can be found.
 */
package com.calsalio.message.sdk.ui.messageTypeList.invitation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.communitybase.ListStyleProvider;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.MsgInvitationAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListPresenterImpl;
import com.calsalio.recyclerview.BaseLoadingFooter;
import com.calsalio.recyclerview.BaseRefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请类消息列表
 */
public class HetMsgInvitationActivity extends BaseHetMessageActivity<MsgListPresenterImpl, MsgListModel> implements MsgListContract.View, MsgInvitationAdapter.ISwipeMenuClickListener, XRecyclerView.LoadingListener {

    private SwipeMenuRecyclerView recyclerView;
    private MsgInvitationAdapter adapter;
    private final int pageSize = 10;
    private LinearLayout emptyView;
    /**
     * Message ids awaiting a delete result, keyed by the adapter position of the tapped row; the
     * delete result returns that position as postion.
     */
    private final Map<Integer, String> pendingDeleteIds = new HashMap<>();

    /**
     * Shows either the list or the no-message layout, depending on whether the adapter holds any
     * rows; it runs after each change to the rows.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public void initView() {
        super.initView();
        mContext = this;
        emptyView = findViewById(R.id.ll_nomsg);

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
        // The shared refresh header and loading footer are applied only when the provider returns
        // one.
        if (ListStyleProvider.getInstance().getRefreshHeader(this) != null)
            recyclerView.setRefreshHeader((BaseRefreshHeader) ListStyleProvider.getInstance().getRefreshHeader(this));
        if (ListStyleProvider.getInstance().getLoadingFooter(this) != null)
            recyclerView.setLoadingMoreFooter((BaseLoadingFooter) ListStyleProvider.getInstance().getLoadingFooter(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPullRefreshEnabled(true);
        // Pull and scroll-to-end events come back to onRefresh and onLoadMore.
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);// 滑动菜单方向
        setTopTitle(getString(R.string.common_msg_title_invitation));
        resetTopBar();
        adapter = new MsgInvitationAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // Only the swipe-menu delete listener is set; no other adapter listener is wired here.
        adapter.setSwipeMenuClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_list;
    }

    /**
     * 删除按钮点击事件
     */
    @Override
    public void onDeleteBtnCilck(View view, int position) {
        // The id is read from the adapter at the tapped position, and that position is sent as the
        // request's number, so success 1005 uses it to fetch this id back from pendingDeleteIds.
        String messageId = adapter.getData(position).getMessageId() + "";
        pendingDeleteIds.put(position, messageId);
        mPresenter.deleteMessage(messageId, position);
    }

    @Override
    public void onLoadMore() {

        // The last row's message id marks where the next page starts; "3" is the list-type value
        // this screen sends with every request.
        mPresenter.loadListByPage(adapter.getData(adapter.getItemCount() - 1).getMessageId() + "", "3", pageSize + "");
    }

    @Override
    public void onRefresh() {
        // Sends an empty id instead of a last-message id; the 1001 result replaces the whole list.
        mPresenter.refreshListByPage("", "3", pageSize + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //初始化数据
        mPresenter.refreshListByPage("", "3", pageSize + "");
        // Reloads on every resume and shows the indicator by hand, because the user did not start
        // this refresh with a pull.
        recyclerView.setRefreshing(true);
    }

    @Override
    public void success(int type, MessageListByPageBean data, int postion) {
        List<MessageBean> messageBeanListResp = new ArrayList<>();
        MessagePageBean page = new MessagePageBean();
        // A null result falls back to an empty list and a new page bean, so a null data object
        // does not break the cases below.
        if (data != null) {
            messageBeanListResp = data.getList();
            page = data.getPage();
        }

        switch (type) {
            case 1001:// 刷新列表成功
                // The refreshed page replaces all rows, and the footer is then enabled only if the
                // server reports a further page.
                adapter.setListAll(messageBeanListResp);
                recyclerView.refreshComplete();
                if (page.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyView();
                break;
            case 1003:// 加载更多成功
                recyclerView.loadMoreComplete();
                // New items go after the existing ones, so the last row's id stays the paging
                // point for the next request.
                adapter.addItemsToLast(messageBeanListResp);
                if (page.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyView();
                break;
            case 1005:// 删除消息成功
                // Removes the row whose id was captured at delete time.
                if (adapter.getItemCount() != 0) {
                    removeMessageRow(adapter, pendingDeleteIds.remove(postion));
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
                }
                // When the last row is gone, the first page is requested again so messages not yet
                // loaded can replace the empty view.
                if (adapter.getItemCount() == 0) {
                    mPresenter.refreshListByPage("", "3", pageSize + "");
                }
                updateEmptyView();
                break;
        }
    }

    @Override
    public void Failed(int type, String error) {
        // Refresh and load-more failures only stop their indicators; a delete failure shows a
        // toast and leaves the row in place.
        if (type == 1002) {
            recyclerView.refreshComplete();
        } else if (type == 1004) {
            recyclerView.loadMoreComplete();
        } else if (type == 1006) {
            Toast.makeText(mContext, getString(R.string.common_msg_delete_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
