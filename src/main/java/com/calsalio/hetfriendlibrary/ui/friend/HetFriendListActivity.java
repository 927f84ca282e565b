/*
 * Shows the friends in a pull-to-refresh swipe-menu list and reloads them each time the page
 * resumes. List results with tag 1004 replace the adapter contents. A delete confirmed in the
 * dialog is sent with the row position, and on tag 1006 that row is removed, with a reload if the
 * list becomes empty. updateEmptyState switches between the list and emptyView after list, delete
 * and failure results. Tapping a row opens the device sharing list for that friend, and the
 * top-right icon opens the add page.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.calsalio.communitybase.ListStyleProvider;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.ui.adpter.FriendListAdapter;
import com.calsalio.hetfriendlibrary.ui.share.HetShareDeviceListActivity;
import com.calsalio.recyclerview.BaseLoadingFooter;
import com.calsalio.recyclerview.BaseRefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

/**
 * 好友列表展示页面
 */

public class HetFriendListActivity extends HetFriendBaseActivity<FriendPresenterImpl, FriendModelImpl>
        implements FriendConstract.View, XRecyclerView.LoadingListener, FriendListAdapter.ISwipeMenuClickListener, BaseRecyclerViewAdapter.OnItemClickListener<FriendBean> {

    // 好友列表
    private SwipeMenuRecyclerView recyclerView;
    // 空列表显示
    private LinearLayout          emptyView;
    /**
     * Built lazily by showConfirmDialog and cleared by dismissDialog, so a confirmation shown
     * after a dismissal gets a fresh dialog.
     */
    private CommonDialog          confirmDialog;
    private FriendListAdapter     adapter;

    /**
     * 页面跳转
     * @param context
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, HetFriendListActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance instead of stacking
        // a second list page.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
	}

    /**
     * 好友列表更新后，显示更新
     */
    private void updateEmptyState() {
        if(adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void Failed(int code, String errorMsg) {
        // Any failure stops the refresh animation, closes the confirm dialog and rechecks the
        // empty state. The adapter keeps its current rows.
        recyclerView.refreshComplete();
        dismissDialog();
        updateEmptyState();
    }

    /**
     * 提示框消失
     */
    public void dismissDialog() {
        // Skips dismissal while the activity is finishing; confirmDialog is nulled so showConfirmDialog
        // builds a new one next time.
        if (null != confirmDialog && !isFinishing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_friendlist_main;
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        emptyView = (LinearLayout)findViewById(R.id.ll_nomsg);
        // 初始化recyclerview
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
        // The header and footer from ListStyleProvider are applied only when it returns one;
        // otherwise nothing is set.
        if(ListStyleProvider.getInstance().getRefreshHeader(this) != null ){
            recyclerView.setRefreshHeader((BaseRefreshHeader) ListStyleProvider.getInstance().getRefreshHeader(this));
        }
        if(ListStyleProvider.getInstance().getLoadingFooter(this) != null ){
            recyclerView.setLoadingMoreFooter((BaseLoadingFooter) ListStyleProvider.getInstance().getLoadingFooter(this));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);// 布局管理器。
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        // 这里只启用拖拽刷新。
        recyclerView.setLoadingListener(this);
        // 侧滑菜单的方向。
        recyclerView.setSwipeDirection(1);

        // The adapter is built with mContext, assigned to this activity just above. It reports
        // both row taps and swipe-menu delete taps back to this class.
        adapter = new FriendListAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setSwipeMenuClickListener(this);


        setTopTitle(getString(R.string.common_friend_list));
        resetTopBar();
        setRightIcon(R.drawable.icon_add_clife, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                jumpToTarget(HetFriendAddActivity.class);
            }
        });

    }

    @Override
    public void onDeleteBtnCilck(final FriendBean bean, final int position) {
        showConfirmDialog(getString(R.string.common_friend_delete_friend), getString(R.string.common_friend_delete_share_info), new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onConfirmClick(String... result) {
                // The dialog closes as soon as the request is sent. The row is removed later, in
                // success with tag 1006, using this position.
                mPresenter.deleteFriend(bean.getFriendId(), position);
                dismissDialog();
            }

            @Override
            public void onCancelClick() {
                dismissDialog();
            }
        });
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the list request; the animation stops in success or Failed.
        mPresenter.loadFriendList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the add or sharing pages shows current data.
        // The refresh indicator is turned on here because this reload is not started by a pull.
        mPresenter.loadFriendList();
        if (recyclerView != null) {// 刷新
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void success(final int code, Object obj, int position) {
        // Stopped first for every tag, since both refresh and delete results arrive here.
        recyclerView.refreshComplete();
        if (1004 == code) {
            List<FriendBean> list= (List<FriendBean>)obj;
            // The whole adapter list is replaced, not merged.
            adapter.setListAll(list);
            updateEmptyState();
        }
        // 删除好友
        if (code == 1006) {
            // Guarded so remove is not attempted on an empty adapter. The position is the one
            // captured when the delete was confirmed.
            if(adapter.getItemCount() !=0) {
                adapter.remove(adapter.getData(position));
                Toast.makeText(mContext, getString(R.string.common_friend_delete_success), Toast.LENGTH_SHORT).show();
            }
            // 若List为空，需重新请求
            if(adapter.getItemCount() == 0) {
                // Deleting the last row triggers a new list request, which comes back as tag 1004
                // and calls updateEmptyState again.
                mPresenter.loadFriendList();
            }
            updateEmptyState();
        }
    }

    @Override
    public void onItemClick(View itemView, FriendBean data, int position) {
        // Passes the friend's id and authorized device count to the sharing list page.
        HetShareDeviceListActivity.start(this,data.getFriendId(),data.getAuthDeviceCount());
    }

    /**
     * 提示框
     * @param title
     * @param mes
     * @param callback
     */
    public void showConfirmDialog(String title, String mes, BaseAbstractDialog.CommonDialogCallBack callback) {
        // Every call resets type, title, message, gravity and callback, so a reused dialog never
        // keeps an older callback.
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(this.mContext);
        }
        confirmDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        confirmDialog.setTitle(title);
        confirmDialog.setMessage(mes);
        confirmDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        confirmDialog.setCommonDialogCallBack(callback);
        confirmDialog.show();
    }

    @Override
    public void initParams() {
    }

}
