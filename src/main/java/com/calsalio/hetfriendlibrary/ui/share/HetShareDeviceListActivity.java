/*
 * Shows the devices already shared with one friend, with pull-to-refresh and swipe-to-delete.
 * onResume and onRefresh ask the presenter for the shared list (code 1014). A success replaces the
 * adapter data and switches between the list and an empty layout, and this switch also changes the
 * title. A swipe delete sends the device id and row position to the presenter. The position comes
 * back as id with code 1016, so that row can be removed. The top bar's add icon opens the invite
 * screen for the same friend.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.communitybase.ListStyleProvider;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.hetfriendlibrary.ui.adpter.ShareDeviceAdapter;
import com.calsalio.recyclerview.BaseRefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.List;

/**
 * 展示的是分享设备列表界面
 */
public class HetShareDeviceListActivity extends HetFriendBaseActivity<ShareDevicePresenterImpl, ShareDeviceModel>
        implements ShareDeviceConstract.View, XRecyclerView.LoadingListener, ShareDeviceAdapter.ISwipeMenuClickListener {

    private LinearLayout emptyLayout;
    private SwipeMenuRecyclerView recyclerView;
    private ShareDeviceAdapter adapter;
    private String friendId;

    /**
     * 好友分享设备列表界面
     * @param context
     * @param friendId
     * @param authDeviceCount
     */
    public static void start(Context context, String friendId, String authDeviceCount) {
        Intent intent = new Intent(context, HetShareDeviceListActivity.class);
        intent.putExtra("HetFriendId", friendId);
        intent.putExtra("AuthDeviceCount", authDeviceCount);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void Failed(int requestCode, String msg) {
        recyclerView.refreshComplete();
        tips(msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_share_device_list;
    }

    @Override
    public void initParams() {
        friendId = (getIntent().getStringExtra("HetFriendId") == null) ? "" : getIntent().getStringExtra("HetFriendId");

        resetTopBar();
        setRightIcon(R.drawable.icon_add_clife, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HetShareDeviceInviteActivity.start(HetShareDeviceListActivity.this, friendId);
            }
        });

        // AuthDeviceCount must be a decimal integer string, because a missing or non-numeric extra
        // makes parseInt throw. It only sets the first empty state; for example, "0" shows the
        // empty layout before any list is loaded.
        int deviceCount = Integer.parseInt(getIntent().getStringExtra("AuthDeviceCount"));
        if (deviceCount == 0) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        emptyLayout = findViewById(R.id.ll_nomsg);
        recyclerView = findViewById(R.id.rv_share_device_main);
        // The provider's header is used only when it returns one; otherwise the list keeps its own
        // header.
        if (ListStyleProvider.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((BaseRefreshHeader) ListStyleProvider.getInstance().getRefreshHeader(this));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);


        adapter = new ShareDeviceAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.setSwipeMenuClickListener(this);
    }

    @Override
    public void onDeleteBtnCilck(AuthDeviceBean bean, int swipePosition) {
        // An empty userId makes the model leave the userId parameter out of the delete request.
        mPresenter.deleteAuthDevice(bean.getDeviceId(), "", swipePosition);
    }

    @Override
    public void onRefresh() {
        mPresenter.loadAuthDevices(friendId);

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up devices shared from the invite screen. The null check
        // guards only the refresh indicator call.
        mPresenter.loadAuthDevices(friendId);
        if (recyclerView != null) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void success(int requestCode, Object o, int id) {
        // Stops the refresh indicator for every result, as Failed does, since both onResume and
        // pull-to-refresh start it.
        recyclerView.refreshComplete();
        if (requestCode == 1014) {
            List<AuthDeviceBean> deviceBeans = (List<AuthDeviceBean>) o;
            adapter.setListAll(deviceBeans);
            if (adapter.getItemCount() == 0) {
                showEmptyState(true);
            } else {
                showEmptyState(false);
            }
        } else if (requestCode == 1016) {
            // id is the swipe position echoed by the presenter; for example, deleting row 2
            // removes adapter.getData(2). A delete result that arrives when there are no rows
            // removes nothing and shows no toast.
            if (adapter.getItemCount() != 0) {
                adapter.remove(adapter.getData(id));
                Toast.makeText(mContext, getString(R.string.common_friend_delete_success), Toast.LENGTH_SHORT).show();
            }


            // When the last row is deleted, the list is reloaded from the server as well as
            // switched to the empty layout.
            if (adapter.getItemCount() == 0) {
                mPresenter.loadAuthDevices(friendId);
                showEmptyState(true);
            } else {
                showEmptyState(false);
            }

        }
    }

    /**
     * 界面元素显示更新
     * @param show
     */
    private void showEmptyState(boolean show) {
        // true hides the list, shows the empty layout and uses the permission-management title.
        // false does the reverse and uses the share-device title.
        if (show) {

            setTopTitle(getString(R.string.common_friend_device_premission_management));
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            setTopTitle(getString(R.string.common_friend_share_device));
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

        }
    }
}
