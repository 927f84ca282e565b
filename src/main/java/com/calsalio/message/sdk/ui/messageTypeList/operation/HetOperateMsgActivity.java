/*
 * Shows the operation-type message list, loads it in pages of ten through the presenter, and opens
 * a tapped message in MsgWebViewActivity. It refreshes on resume only until the first success
 * callback sets hasLoaded; after that, only a pull refreshes it. Deletes store the tapped
 * MessageBean under a request number that comes back as postion in success code 1005, so that
 * exact object can be removed from the adapter. Failures arrive in Failed as the success code plus
 * one.
 */
package com.calsalio.message.sdk.ui.messageTypeList.operation;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.communitybase.ListStyleProvider;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.MsgOperateAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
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

/**
 * 运营类消息列表
 */
public class HetOperateMsgActivity extends BaseHetMessageActivity<MsgListPresenterImpl, MsgListModel> implements MsgListContract.View, XRecyclerView.LoadingListener, MsgOperateAdapter.ISwipeMenuClickListener, BaseRecyclerViewAdapter.OnItemClickListener<MessageBean> {

    private SwipeMenuRecyclerView recyclerView;
    private MsgOperateAdapter adapter;
    private final int pageSize = 10;
    private LinearLayout emptyView;
    // 加载过一次后就不自动加载了，除非手动下拉刷新
    private boolean hasLoaded = false;
    // 待删除的消息，按请求编号保存
    private final Map<Integer, MessageBean> pendingDeletes = new HashMap<>();
    /**
     * Next request number for a delete, starting at 0 and post-incremented so each tap gets a new
     * key in pendingDeletes.
     */
    private int deleteToken = 0;

    /**
     * Shows either the list or the no-message layout, depending on whether the adapter holds any
     * rows.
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
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPullRefreshEnabled(true);
        // The shared refresh header and loading footer are applied only when the provider returns
        // one.
        if (ListStyleProvider.getInstance().getRefreshHeader(this) != null)
            recyclerView.setRefreshHeader((BaseRefreshHeader) ListStyleProvider.getInstance().getRefreshHeader(this));
        if (ListStyleProvider.getInstance().getLoadingFooter(this) != null)
            recyclerView.setLoadingMoreFooter((BaseLoadingFooter) ListStyleProvider.getInstance().getLoadingFooter(this));
        // Pull and scroll-to-end events come back to onRefresh and onLoadMore.
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);// 滑动菜单方向
        setTopTitle(getString(R.string.common_msg_title_operate));
        resetTopBar();
        adapter = new MsgOperateAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.setSwipeMenuClickListener(this);
        // Item taps reach onItemClick, and swipe-menu deletes reach onDeleteBtnCilck.
        adapter.setOnItemClickListener(this);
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
        // The number is sent in place of a position. Because the bean itself is stored, the row
        // removed later is the one tapped even if other rows have moved.
        int token = deleteToken++;
        pendingDeletes.put(token, messageBean);
        mPresenter.deleteMessage(messageBean.getMessageId() + "", token);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hasLoaded) {
            hasLoaded = false;
        }
    }

    @Override
    public void onLoadMore() {
        // The last row's message id marks where the next page starts; "5" is the list-type value
        // this screen sends with every request.
        mPresenter.loadListByPage(adapter.getData(adapter.getItemCount() - 1).getMessageId() + "", "5", pageSize + "");
    }

    @Override
    public void onRefresh() {
        // A pull sends an empty id and always reloads, whatever hasLoaded is.
        mPresenter.refreshListByPage("", "5", pageSize + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-loads only while hasLoaded is false, and Failed never sets it. Example: if the
        // first refresh fails, the next onResume refreshes again; once a refresh succeeds, later
        // resumes keep the current rows.
        if (!hasLoaded) {
            //初始化数据
            mPresenter.refreshListByPage("", "5", pageSize + "");
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void success(int type, MessageListByPageBean data, int postion) {
        // Any success, a delete included, marks the list as loaded.
        hasLoaded = true;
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
                // The footer is enabled only while the server reports another page, so onLoadMore
                // is not triggered past the end.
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
                // Removes the row that was chosen at delete time.
                MessageBean deleted = pendingDeletes.remove(postion);
                // A request number with no stored bean skips the removal and the toast, but the
                // empty-list check below still runs.
                if (deleted != null && adapter.getItemCount() != 0) {
                    adapter.remove(deleted);
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
                }
                // When the last row is gone, the first page is requested again so messages not yet
                // loaded can replace the empty view.
                if (adapter.getItemCount() == 0) {
                    mPresenter.refreshListByPage("", "5", pageSize + "");
                }
                updateEmptyView();
                break;
        }
    }


    @Override
    public void Failed(int type, String error) {
        // Refresh and load-more failures only stop their indicators; a delete failure shows a tip
        // and keeps the row.
        if (type == 1002) {
            recyclerView.refreshComplete();
        } else if (type == 1004) {
            recyclerView.loadMoreComplete();
        } else if (type == 1006) {
            tips(getString(R.string.common_msg_delete_fail));
        }
    }

    @Override
    public void onItemClick(View itemView, MessageBean item, int position) {
        // 跳转浏览内容
        String param = item.getBusinessParam();
        // TextUtils.isEmpty is true for both null and an empty string, so a message without a
        // business parameter opens its description instead.
        if (TextUtils.isEmpty(param)) {
            param = item.getDescription();
        }
        MsgWebViewActivity.start(this, item.getTitle(), param);
    }

}
