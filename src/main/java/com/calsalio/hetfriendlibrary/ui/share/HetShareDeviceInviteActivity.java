/*
 * Lets the user pick devices that are not yet shared with one friend and sends them an invitation.
 * initParams asks the presenter for the unshared list. A success with code 1018 fills the adapter
 * and chooses the empty layout or the list layout. The invite button runs inviteSelected, which
 * passes the selected ids to the presenter. Code 1020 then comes back through success, which shows
 * a tip and closes the screen, or through Failed. The callbacks share the canSubmit flag, which
 * blocks a second submission while an invite is in flight.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.hetfriendlibrary.ui.adpter.AddShareDeviceAdapter;
import com.calsalio.ui.sdk.CommonTopBar;

import java.util.List;

/**
 * 添加分享设备-授权设备选择界面
 */
public class HetShareDeviceInviteActivity extends HetFriendBaseActivity<ShareDevicePresenterImpl, ShareDeviceModel> implements ShareDeviceConstract.View {

    private LinearLayout emptyLayout;
    private RelativeLayout inviteLayout;
    private Button inviteButton;
    private RecyclerView recyclerView;
    private AddShareDeviceAdapter adapter;
    CommonTopBar topBar2;
    private String friendId;
    /**
     * Cleared just before an invite request and set again only by a 1020 success or failure. While
     * it is false, onClick ignores the button, so repeated taps send one request.
     */
    private boolean canSubmit=true;

    /**
     * 分享设备邀请界面
     * @param context
     * @param friendId
     */
    public static void start(Context context, String friendId) {
        Intent intent = new Intent(context, HetShareDeviceInviteActivity.class);
        intent.putExtra("HetFriendId", friendId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 显示空白布局或设备选择布局
     */
    private void updateEmptyView() {
        // Called after the adapter's data changes. Zero rows hides the invite section, including
        // its button, and shows the empty layout.
        if (adapter.getItemCount() == 0) {
            inviteLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            inviteLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设备选中判断，并执行发送邀請命令
     */
    private void inviteSelected() {
        if (adapter == null){
            return;
        }
        // A null or empty selection only shows a tip, so no request is sent and canSubmit stays
        // true.
        if (adapter.getSelectedDeviceIds() != null && adapter.getSelectedDeviceIds().size() > 0) {
            canSubmit=false;
            List<String> list = adapter.getSelectedDeviceIds();
            // The presenter and model take a String array, so the selected id list is copied into
            // an array of exactly its size.
            String[] deviceIds = list.toArray(new String[list.size()]);
            mPresenter.inviteDevices(deviceIds, friendId);
        } else {
            tips(getString(R.string.common_friend_check_share_device));
        }
    }

    @Override
    public void Failed(int requestCode, String msg) {
        // Runs for every failed request, so a failed unshared-list load (1018) with an empty
        // adapter shows the empty layout.
        updateEmptyView();
        // Only the invite request (1020) cleared canSubmit, so only its failure re-enables the
        // button.
        if(requestCode==1020){
            canSubmit=true;
        }
        tips(msg);


    }

    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_share_device_invite;
    }

    @Override
    public void initParams() {
        // A missing extra becomes an empty string, so the presenter never receives a null friend
        // id.
        if (getIntent().getStringExtra("HetFriendId") == null) {
            friendId = "";
        } else {
            friendId = getIntent().getStringExtra("HetFriendId");
        }
        //请求获取没有共享的设备列表
        mPresenter.loadNotAuthDevices(friendId);
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        emptyLayout = findViewById(R.id.ll_nomsg);
        inviteLayout = findViewById(R.id.rl_invite);
        inviteButton = findViewById(R.id.btn_device_invite);
        inviteButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rv_device_invite);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AddShareDeviceAdapter(mContext);
        recyclerView.setAdapter(adapter);
        setTopTitle(getString(R.string.common_friend_add_device));
        resetTopBar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_device_invite && canSubmit) {
            inviteSelected();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.clearSelection();
    }

    @Override
    public void success(int requestCode, Object o, int id) {
        // A 1018 result carries the unshared device list as its data, while a 1020 result carries
        // none.
        if (requestCode == 1018) {
            List<AuthDeviceBean> deviceBeans = (List<AuthDeviceBean>) o;
            adapter.setListAll(deviceBeans);
            updateEmptyView();
        } else if (requestCode==1020){
            canSubmit=true;
            tips(getString(R.string.common_message_send_success));
            closeActivity();
        }

    }
}
