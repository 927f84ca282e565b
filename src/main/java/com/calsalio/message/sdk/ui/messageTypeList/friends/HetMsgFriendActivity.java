/*
 * Shows the friend-type message list, which pulls pages of ten through the presenter and lets the
 * user delete a message or accept a friend request. Each request goes through mPresenter. Its
 * result comes back to success or Failed as a type code, and each failure code is the matching
 * success code plus one (1001/1002 refresh, 1003/1004 load more, 1005/1006 delete, 1007/1008
 * accept, 1009/1010 status update). The int sent with a request returns as postion, so a delete
 * can find its stored message id and an accept can find its row. All callbacks use recyclerView
 * and adapter, so they rely on initView having set both.
 */
package com.calsalio.message.sdk.ui.messageTypeList.friends;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.communitybase.ListStyleProvider;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.MsgFriendAdapter;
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
 * 好友类消息列表
 */
public class HetMsgFriendActivity extends BaseHetMessageActivity<MsgListPresenterImpl, MsgListModel> implements
        MsgListContract.View,
        XRecyclerView.LoadingListener,
        MsgFriendAdapter.OnAcceptListener,
        MsgFriendAdapter.ISwipeMenuClickListener {

    private SwipeMenuRecyclerView recyclerView;
    private MsgFriendAdapter adapter;
    /**
     * Sent as the page-size string "10" with every refresh and load-more request.
     */
    private final int pageSize = 10;
    private LinearLayout emptyView;
    // 待删除消息的id，按请求编号保存
    private final Map<Integer, String> pendingDeleteIds = new HashMap<>();
    /**
     * Next request number for a delete. It is post-incremented on each tap, so the first delete
     * uses 0, the next 1, and so on.
     */
    private int deleteToken = 0;

    /**
     * Shows either the list or the no-message layout, depending on whether the adapter holds any
     * rows; it is called after each change to the list contents.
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
        // one; otherwise nothing is set here.
        if (ListStyleProvider.getInstance().getRefreshHeader(this) != null)
            recyclerView.setRefreshHeader((BaseRefreshHeader) ListStyleProvider.getInstance().getRefreshHeader(this));
        if (ListStyleProvider.getInstance().getLoadingFooter(this) != null)
            recyclerView.setLoadingMoreFooter((BaseLoadingFooter) ListStyleProvider.getInstance().getLoadingFooter(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPullRefreshEnabled(true);
        // Pull-to-refresh and scroll-to-bottom events come back to onRefresh and onLoadMore.
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);// 滑动菜单方向
        setTopTitle(getString(R.string.common_msg_title_friend));//设置标题
        resetTopBar();
        adapter = new MsgFriendAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // Delete taps reach onDeleteBtnCilck and accept taps reach onAccept.
        adapter.setSwipeMenuClickListener(this);
        adapter.setAcceptListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_list;
    }

    /**
     * 删除按钮点击事件
     */
    @Override
    public void onDeleteBtnCilck(final MessageBean messageBean, int position) {
        // The token, not the row position, is sent as the request's position, so success 1005
        // finds the id stored here even if rows have shifted. Example: two quick deletes store
        // tokens 0 and 1, and whichever answer arrives first takes out only its own entry.
        int token = deleteToken++;
        pendingDeleteIds.put(token, messageBean.getMessageId() + "");
        mPresenter.deleteMessage(messageBean.getMessageId() + "", token);
    }

    /**
     * 同意按钮点击事件
     */
    @Override
    public void onAccept(MessageBean bean, int position) {
        // The row position goes with the request and returns as postion in codes 1007 and 1009,
        // where it is used as an adapter index.
        mPresenter.agreeFriend(bean.getBusinessParam(), position);
    }

    @Override
    public void onLoadMore() {
        // The last loaded message's id marks where the next page starts; "1" is the same list-type
        // value that refresh sends.
        mPresenter.loadListByPage(adapter.getData(adapter.getItemCount() - 1).getMessageId() + "", "1", pageSize + "");
    }

    @Override
    public void onRefresh() {
        // Passes an empty id instead of a last-message id, and the 1001 result replaces the whole
        // list.
        mPresenter.refreshListByPage("", "1", pageSize + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //初始化数据
        mPresenter.refreshListByPage("", "1", pageSize + "");
        // Reloads on every resume and shows the indicator by hand, because this refresh was not
        // started by a pull.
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
                recyclerView.refreshComplete();
                adapter.setListAll(messageBeanListResp);
                // The footer stays enabled only while the server reports another page, so
                // onLoadMore is not triggered past the end.
                if (page.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyView();
                break;
            case 1003:// 加载更多成功
                recyclerView.loadMoreComplete();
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
                // Once the last row is gone, a refresh asks for the first page again, so messages
                // that were not yet loaded can appear instead of the empty view.
                if (adapter.getItemCount() == 0) {
                    mPresenter.refreshListByPage("", "1", pageSize + "");
                }
                updateEmptyView();
                break;
            case 1007:// 添加好友成功，更新消息状态
                // Accept succeeded, so a second request updates the message at the same position;
                // its result arrives as 1009.
                mPresenter.updateMessage(adapter.getData(postion).getMessageId() + "", postion);
                break;
            case 1009:// 添加好友成功，更新消息状态
                // Status 2 is set locally only after the update request succeeds, and then the
                // whole list is redrawn.
                adapter.getData(postion).setStatus(2);
                adapter.notifyDataSetChanged();
                break;
        }
    }


    @Override
    public void Failed(int type, String error) {
        // Refresh and load-more failures only stop their indicators so the list is not left
        // spinning; the other failures show a tip.
        if (type == 1002) {
            recyclerView.refreshComplete();
        } else if (type == 1004) {
            recyclerView.loadMoreComplete();
        } else if (type == 1006) {
            tips(getString(R.string.common_msg_delete_fail));
        } else if (type == 1008) {// 设置该消息失败
            tips(getString(R.string.common_msg_agree_friend_fail));
        } else if (type == 1010) {
            tips(getString(R.string.common_msg_update_fail));
        }
    }
}
