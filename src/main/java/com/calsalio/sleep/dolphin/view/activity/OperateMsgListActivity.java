/*
 * Shows a paged list of operation messages in a swipe-menu list, where a swipe opens a delete
 * button and a tap opens the message. initView wires the list and adapter, then asks the presenter
 * for the first page. The presenter answers through success or Failed with a numeric code for
 * refresh, load-more or delete. Load-more uses the message id of the last loaded item as its
 * cursor. Each successful answer ends by toggling between the list and the empty view.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.communitybase.ListStyleProvider;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.MsgOperateAdapter;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListPresenterImpl;
import com.calsalio.recyclerview.BaseLoadingFooter;
import com.calsalio.recyclerview.BaseRefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.DolphinBaseListViewHearder;
import com.calsalio.sleep.dolphin.manager.notification.MessageDetailManager;

import java.util.ArrayList;
import java.util.List;

public class OperateMsgListActivity extends BaseHetMessageActivity<MsgListPresenterImpl, MsgListModel> implements MsgListContract.View, XRecyclerView.LoadingListener, MsgOperateAdapter.ISwipeMenuClickListener, BaseRecyclerViewAdapter.OnItemClickListener<MessageBean> {
    private SwipeMenuRecyclerView recyclerView;
    private MsgOperateAdapter msgAdapter;
    private LinearLayout emptyView;
    /**
     * Page size sent, as a string, with every refresh and load-more request.
     */
    private final int pageSize = 10;

    /**
     * Runs at the end of every successful refresh, load-more and delete, so the empty layout shows
     * exactly when the adapter holds no items.
     */
    private void updateEmptyState() {
        if (msgAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Each failure branch ends the matching spinner; without refreshComplete or loadMoreComplete
     * the header or footer would stay in its loading state. Unknown codes are ignored.
     */
    @Override
    public void Failed(int type, String msg) {
        // 1002: refresh failed, 1004: load more failed, 1006: delete failed
        switch (type) {
            case 1002:
                recyclerView.refreshComplete();
                break;
            case 1004:
                recyclerView.loadMoreComplete();
                break;
            case 1006:
                tips(getString(R.string.common_msg_delete_fail));
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(View view, MessageBean item, int pos) {
        // A null item is logged and dropped rather than passed on to the detail manager.
        if (item == null) {
            Log.e("OperateMsgListActivity", "onItemClick() ... the item is null");
            return;
        }

        MessageDetailManager.getInstance(mContext).openMessageBean(item);
    }

    /**
     * Sets up layout, refresh header, footer, adapter and listeners, then issues the first
     * refresh, so the list shows data without a pull.
     */
    @Override
    public void initView() {
        super.initView();
        mContext = this;

        emptyView = findViewById(R.id.ll_nomsg);
        recyclerView = findViewById(R.id.swipeMenuRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setPullRefreshEnabled(true);
        // A default header is set first; ListStyleProvider replaces it only when it returns one.
        // The cast means a provider object of another type would throw ClassCastException.
        recyclerView.setRefreshHeader(new DolphinBaseListViewHearder(mContext, R.drawable.ic_header_loading_gray));
        if (ListStyleProvider.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((BaseRefreshHeader) ListStyleProvider.getInstance().getRefreshHeader(this));
        }
        if (ListStyleProvider.getInstance().getLoadingFooter(this) != null) {
            recyclerView.setLoadingMoreFooter((BaseLoadingFooter) ListStyleProvider.getInstance().getLoadingFooter(this));
        }
        // Connects pull-to-refresh and load-more gestures to onRefresh and onLoadMore below.
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);

        setTopTitle(getString(R.string.common_msg_title_operate));

        resetTopBar();

        msgAdapter = new MsgOperateAdapter(mContext);
        recyclerView.setAdapter(msgAdapter);

        msgAdapter.setSwipeMenuClickListener(this);
        msgAdapter.setOnItemClickListener(this);

        // An empty cursor asks for the first page; "5" is the same second argument used by every
        // request in this class.
        mPresenter.refreshListByPage("", "5", String.valueOf(pageSize));// 刷新类列表
    }

    @Override
    public void onDeleteBtnCilck(MessageBean mlb, int pos) {
        // The row position is passed along so the delete answer (code 1005) can remove that same
        // row.
        mPresenter.deleteMessage(String.valueOf(mlb.getMessageId()), pos);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_list;
    }

    @Override
    public void onLoadMore() {
        // The id of the last item loaded is the cursor for the next page. Load-more is enabled
        // only after an answer reported hasNextPage.
        mPresenter.loadListByPage(String.valueOf(msgAdapter.getData(msgAdapter.getItemCount() - 1).getMessageId()), "5", String.valueOf(pageSize));  //加载类列表
    }

    @Override
    public void onRefresh() {
        // Same request as the one in initView, so a pull gives a fresh first page.
        mPresenter.refreshListByPage("", "5", String.valueOf(pageSize));// 刷新类列表
    }


    @Override
    public void success(int type, MessageListByPageBean data, int pos) {
        // Defaults stand in for a null response: an empty list and a new MessagePageBean, so the
        // branches below still have a page object to read.
        List<MessageBean> msgBeanList = new ArrayList<>();
        MessagePageBean page = new MessagePageBean();
        if (data != null) {
            msgBeanList = data.getList();
            page = data.getPage();
        }
        // 1001: refreshed, 1003: more loaded, 1005: deleted
        switch (type) {
            case 1001:
                recyclerView.refreshComplete();
                // A refresh replaces the whole list, while load-more at 157 appends to it.
                msgAdapter.setListAll(msgBeanList);
                // The footer is switched on only while the server reports another page, so
                // onLoadMore is not asked for a page that does not exist.
                if (page.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyState();
                break;
            case 1003:
                recyclerView.loadMoreComplete();
                msgAdapter.addItemsToLast(msgBeanList);
                if (page.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyState();
                break;
            case 1005:
                // The row at the position saved in onDeleteBtnCilck is removed, and the toast
                // confirms it, only when the list still has items.
                if (msgAdapter.getItemCount() != 0) {
                    msgAdapter.remove(msgAdapter.getData(pos));
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
                }
                // If the delete emptied the list, the first page is fetched again, so any messages
                // still on the server show up rather than a blank list.
                if (msgAdapter.getItemCount() == 0) {
                    mPresenter.refreshListByPage("", "5", String.valueOf(pageSize));// 刷新类列表
                }
                updateEmptyState();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
