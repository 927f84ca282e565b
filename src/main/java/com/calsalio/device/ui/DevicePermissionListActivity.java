/*
 * Lists the users authorised on a device and lets them be removed. initView sets up the swipe
 * list, then fetches the users for the intent's DeviceBean into the adapter. A swipe delete opens
 * a confirmation dialog, and confirming deletes that user on the server, removing the row only
 * when the response code is 0. The header's right icon opens the share screen for the same device.
 */
package com.calsalio.device.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.adpter.DevicePermissionAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

public class DevicePermissionListActivity extends BaseDeviceActivity implements DevicePermissionAdapter.ISwipeMenuClickListener {
    private SwipeMenuRecyclerView mRecyclerView;
    private DevicePermissionAdapter adpter;
    private DeviceBean deviceBean;

    @Override
    public int getLayoutId() {
        return R.layout.device_permission_list_activity;
    }

    @Override
    public void initView() {
        super.initView();
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        setTopTitle(getResources().getString(R.string.device_permission_title));
        setRightIcon(R.drawable.device_permission_right_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceBean", deviceBean);
                jumpToTarget(DeviceShareActivity.class, bundle);
            }
        });
        initSwip();
        getDeviceAuthUsers();

    }

    /**
     * Nothing is fetched when the device or its ID is missing, so the list stays empty. A non-zero
     * code or an error also leaves the list unchanged, and the error is only printed.
     */
    private void getDeviceAuthUsers() {
        if (deviceBean == null || TextUtils.isEmpty(deviceBean.getDeviceId())) {
            return;
        }
        DeviceApi.getApi().getDeviceAuthUser(deviceBean.getDeviceId()).subscribe(
                result -> {
                    if (result != null && result.getCode() == 0) {
                        adpter.setListAll(result.getData());
                    }
                }, e -> e.printStackTrace());
    }

    private void initSwip() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.permission_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Pull refresh and load-more are off, so the list changes only through getDeviceAuthUsers
        // and delAuthUser.
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // 设置是否可以下拉刷新。
        mRecyclerView.setPullRefreshEnabled(false);
        // 设置是否可以上拉加载。
        mRecyclerView.setLoadingMoreEnabled(false);
        // 设置侧滑方向
        mRecyclerView.setSwipeDirection(1);
        adpter = new DevicePermissionAdapter(DevicePermissionListActivity.this);
        // Registering the activity as the swipe-menu listener routes delete taps to
        // onDeleteBtnCilck.
        adpter.setISwipeMenuClickListener(DevicePermissionListActivity.this);
        mRecyclerView.setAdapter(adpter);
    }

    @Override
    public void onDeleteBtnCilck(DeviceAuthUserBean buttonInfo, final int position) {
        showTitleMsgTwoButtonAlertDialog(getResources().getString(R.string.device_permission_delete_content), getResources().getString(R.string.device_permission_delete_yes), getResources().getString(R.string.device_permission_delete_no), new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick(String... input) {
                delAuthUser(position);
            }
        });
    }

    private void delAuthUser(int position) {
        DeviceAuthUserBean deviceAuthUserBean = adpter.getData(position);
        if (deviceAuthUserBean != null) {
            DeviceApi.getApi().del(deviceAuthUserBean.getUserId(), deviceBean.getDeviceId()).subscribe(result -> {
                if (result.getCode() == 0) {
                    // After success the row at the same position is fetched again and removed from
                    // the adapter; an empty adapter skips the removal.
                    if (adpter.getItemCount() != 0) {
                        adpter.remove(adpter.getData(position));
                    }
                } else {
                    String msg = result.getMsg();
                    // Server messages are passed through the language SDK's name translation, and
                    // the raw message is shown when the translation comes back empty.
                    String transDevName = HeTDeviceLanguageSDK.getInstance().transDevName(msg);
                    tips(TextUtils.isEmpty(transDevName) ? msg : transDevName);
                }
            }, e -> e.printStackTrace());
        }
    }


    /**
     * Builds a title-only two-button dialog that touching outside does not dismiss, so confirm or
     * cancel decides the delete.
     */
    private void showTitleMsgTwoButtonAlertDialog(String milMsg, String positiveStr, String negativeStr, BaseAbstractDialog.CommonDialogCallBack dialogCallBack) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        dialog.setTitle(milMsg);
        dialog.setConfirmText(positiveStr);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancleText(negativeStr);
        dialog.setCommonDialogCallBack(dialogCallBack);
        dialog.show();
    }
}
