/*
 * Shows the system-message list with pull-to-refresh, paging and delete, acting as the view for
 * MsgListPresenterImpl. Refresh and load-more requests go to the presenter, and its replies come
 * back through success or Failed with a result code: 1001 replaces the list, 1003 appends a page,
 * 1005 confirms a delete, and 1002 or 1004 end a failed refresh or load. A delete starts either
 * from a swipe-menu button or from a long-press confirm dialog. Each delete gets a request number,
 * and its message id waits in pendingDeleteIds until the delete result arrives. After each list
 * change, the empty view and the list swap visibility.
 */
package com.calsalio.message.sdk.ui.messageTypeList.system;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.utils.StringUtils;
import com.calsalio.communitybase.ListStyleProvider;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.adapter.MsgOperateAdapter;
import com.calsalio.message.sdk.ui.adapter.MsgSysAdapter;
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
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HetMsgSysActivity extends BaseHetMessageActivity<MsgListPresenterImpl, MsgListModel> implements MsgListContract.View, XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener<MessageBean>, BaseRecyclerViewAdapter.OnItemLongClickListener<MessageBean>, MsgOperateAdapter.ISwipeMenuClickListener {
    /**
     * Page size, sent as a string with every refresh and load-more request.
     */
    private final int pageSize = 10;
    private SwipeMenuRecyclerView recyclerView;
    private MsgSysAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Only one confirm dialog is kept; showDeleteDialog dismisses any earlier one before building
     * the next.
     */
    private CommonDialog dialog;
    // 待删除消息的id，按请求编号保存
    private final Map<Integer, String> pendingDeleteIds = new HashMap<>();
    /**
     * Next delete request number; each delete takes the current value and then increments it, so
     * the first two deletes use 0 and 1 and their ids never collide in pendingDeleteIds.
     */
    private int deleteToken = 0;

    /**
     * 1002 stops the pull-refresh indicator and 1004 stops the load-more footer, the failing
     * counterparts of codes 1001 and 1003 in success; other codes change nothing, and errorMsg is
     * not shown.
     */
    @Override
    public void Failed(int errorCode, String errorMsg) {
        if (errorCode == 1002) {
            recyclerView.refreshComplete();
        } else if (errorCode == 1004) {
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_sys;
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        emptyView = (LinearLayout) findViewById(R.id.ll_nomsg);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);

        // The header and footer from the shared style provider are used only when it supplies one;
        // otherwise the list keeps its own.
        if (ListStyleProvider.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((BaseRefreshHeader) ListStyleProvider.getInstance().getRefreshHeader(this));
        }
        if (ListStyleProvider.getInstance().getLoadingFooter(this) != null) {
            recyclerView.setLoadingMoreFooter((BaseLoadingFooter) ListStyleProvider.getInstance().getLoadingFooter(this));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        int orientation = LinearLayout.VERTICAL;
        layoutManager.setOrientation(orientation);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        // This activity receives onRefresh and onLoadMore from the list.
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);
        setTopTitle(getString(R.string.common_msg_title_sys));
        resetTopBar();
        adapter = new MsgSysAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // Taps, long presses and swipe-menu buttons all come back to this activity.
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setSwipeMenuClickListener(this);
    }

    @Override
    public void onDeleteBtnCilck(MessageBean messageBean, int adapterPosition) {
        // The swipe delete sends the request at once, with no confirm dialog; the id is stored
        // under a fresh request number before the call, so the 1005 result can find which row to
        // remove.
        int token = deleteToken++;
        pendingDeleteIds.put(token, messageBean.getMessageId() + "");
        mPresenter.deleteMessage(String.valueOf(messageBean.getMessageId()), token);

    }

    @Override
    public void onLoadMore() {
        // Uses the message id of the last shown row as the anchor for the next page, so at least
        // one row must be present.
        mPresenter.loadListByPage(String.valueOf(adapter.getData(adapter.getItemCount() - 1).getMessageId()), "0", String.valueOf(pageSize));
    }

    @Override
    public void onRefresh() {
        // Unlike onLoadMore, this passes an empty id instead of a shown row's id.
        mPresenter.refreshListByPage("", "0", String.valueOf(pageSize));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page on every resume and turns on the refresh indicator, which success
        // or Failed later turns off.
        mPresenter.refreshListByPage("", "0", String.valueOf(pageSize));
        recyclerView.setRefreshing(true);
    }

    @Override
    public void success(int code, MessageListByPageBean result, int id) {
        // These defaults keep the switch below working when result is null: the list becomes empty
        // and the page bean is a fresh one.
        List<MessageBean> list = new ArrayList<>();
        MessagePageBean messagePageBean = new MessagePageBean();
        if (result != null) {
            list = result.getList();
            messagePageBean = result.getPage();
        }
        switch (code) {
            case 1001:
                adapter.setListAll(list);
                recyclerView.refreshComplete();
                // Load-more is switched on only while the returned page says a next page exists,
                // so the footer does not ask for pages past the last one.
                if (messagePageBean.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                refreshEmptyView();
                break;
            case 1003:
                // Appends the new page after the rows already shown instead of replacing them.
                adapter.addItemsToLast(list);
                recyclerView.loadMoreComplete();
                if (messagePageBean.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                refreshEmptyView();
                break;
            case 1005:
                // 1005 is a delete result, where id is the request number passed to
                // deleteMessage, whose message id was kept at delete time.
                if (adapter.getItemCount() != 0) {
                    // Taking the entry out with remove also keeps the map from holding finished
                    // requests.
                    removeMessageRow(adapter, pendingDeleteIds.remove(id));
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
                }
                // When the delete leaves no rows, the first page is requested again so any further
                // messages appear.
                if (adapter.getItemCount() == 0) {
                    mPresenter.refreshListByPage("", "0", String.valueOf(pageSize));
                }
                refreshEmptyView();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the empty-state layout in place of the list whenever the adapter holds no rows, and
     * shows the list otherwise.
     */
    private void refreshEmptyView() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示删除dialog
     */
    private void showDeleteDialog(Context context, final String messageNo, final int position) {
        // Any dialog still open is closed first, so two confirm dialogs never stack.
        if (null != dialog) {
            dialog.dismiss();
        }
        dialog = new CommonDialog(context);
        dialog.setTitle(getString(R.string.common_msg_is_delete_msg));
        dialog.setConfirmText(getString(R.string.common_msg_sure));
        dialog.setCancleText(getString(R.string.common_msg_cancel));
        dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onConfirmClick(String... params) {
                // The request number is taken when the user confirms, not when the dialog opens,
                // so a cancelled dialog uses none.
                int token = deleteToken++;
                pendingDeleteIds.put(token, messageNo);
                mPresenter.deleteMessage(messageNo, token);
                dismissDialog();
            }

            @Override
            public void onCancelClick() {
                dismissDialog();
            }
        });
        dialog.show();
    }

    /**
     * Closes the dialog but keeps the reference; the next showDeleteDialog replaces it.
     */
    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onItemLongClick(View view, MessageBean bean, int pos) {
        // A long press asks for confirmation before deleting, unlike the swipe button.
        showDeleteDialog(mContext, String.valueOf(bean.getMessageId()), pos);
    }

    @Override
    public void onItemClick(View view, MessageBean bean, int pos) {
        // Only messages with readonly equal to 1 and a non-blank businessParam open the web page,
        // which gets businessParam and the system-message title; other taps do nothing.
        if (bean.getReadonly() == 1 && !StringUtils.isBlank(bean.getBusinessParam())) {
            MsgWebViewActivity.start(mContext, getString(R.string.common_msg_title_sys), bean.getBusinessParam());
        }
    }


}
