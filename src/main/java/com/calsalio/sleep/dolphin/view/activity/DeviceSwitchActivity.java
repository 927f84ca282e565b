/*
 * Lets the user pick one device from the account's server device list and returns the choice to
 * the caller. initParams reads the current user id and the relateDevId extra, then loads the list
 * once. The success callback keeps only devices with type id 6, or type id 42 with subtype 2, that
 * also have share value 2. It sets the header text and preselects rows whose id occurs in
 * relateDevId. Saving stores the chosen device id in shared preferences under the user id plus
 * "devIds", and returns it as "switchDevId" with result code 1.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrivia.library.basecore.device.DeviceManager;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.adapter.DeviceSwitchAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceSwitchActivity extends DolphinBaseActivity {

    /**
     * Filled only by the success callback and never cleared. getDeviceList runs once per activity,
     * from initParams.
     */
    private List<DeviceBean> deviceList = new ArrayList<>();
    private ListView deviceListView;
    private DeviceSwitchAdapter deviceAdapter;
    private TextView listNameTv;
    private String relateDevId;
    private String userId;
    private TextView emptyTv;

    @Override
    protected void attachWidget() {
        View viewStuts = findViewById(R.id.view_stutas);
        // The status-bar spacer view is shown only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewStuts.setVisibility(View.VISIBLE);
        }
        ImageView barLeft = (ImageView) findViewById(R.id.iv_back);
        TextView barRight = (TextView) findViewById(R.id.tv_save);
        barLeft.setOnClickListener(this);
        barRight.setOnClickListener(this);

        listNameTv = (TextView) findViewById(R.id.tv_list_name);
        deviceListView = (ListView) findViewById(R.id.lv_device);
        emptyTv = (TextView) findViewById(R.id.tv_data_empty);

        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter owns the selection state. The list is redrawn so the changed row
                // shows it.
                deviceAdapter.toggleSelection(position);
                deviceAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        // The default title is removed as a side effect while the layout id is requested.
        removeTitle();
        return R.layout.dp_activity_device_switch;
    }

    @Override
    protected void initParams() {
        HetUserInfoBean userBean = UserInfoManager.getInstance().getCurrentUser();
        // Without a current user, userId stays null and string concatenation turns the preference
        // key into "null" followed by "devIds".
        if (userBean != null) {
            if (userBean.getUserId() != null) {
                userId = userBean.getUserId();
            }
        }

        // The id of the device chosen before, or null when the caller passed none.
        relateDevId = getIntent().getStringExtra("relateDevId");
        getDeviceList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_save:
                saveSelection();
                break;
        }
    }

    private void getDeviceList() {
        DeviceManager.getInstance().getServerDeviceList()
                .subscribe(new BaseSubscriber<List<DeviceBean>>(mContext) {
                    @Override
                    public void success(List<DeviceBean> deviceBeen) {
                        boolean isShowMonitor = false;//展示监测器
                        boolean isShowPillow = false;//展示枕头
                        if (deviceBeen != null && deviceBeen.size() > 0) {
                            for (DeviceBean deviceBean : deviceBeen) {
                                // A device with share value 2 is kept if it has type id 6, or type
                                // id 42 with subtype 2; every other device is dropped. The header
                                // lists one or both kinds, depending on which kinds were found.
                                if (deviceBean.getDeviceTypeId() == 6
                                        && deviceBean.getShare() == 2) {
                                    isShowMonitor = true;
                                    deviceList.add(deviceBean);
                                } else if (deviceBean.getDeviceTypeId() == 42
                                        && deviceBean.getDeviceSubtypeId() == 2
                                        && deviceBean.getShare() == 2) {
                                    isShowPillow = true;
                                    deviceList.add(deviceBean);
                                }
                            }
                            //睡眠监测器显示
                            if (isShowMonitor && isShowPillow)
                                listNameTv.setText("睡眠监测器，慧睡枕");
                            else if (isShowMonitor)
                                listNameTv.setText("睡眠监测器");
                            else if (isShowPillow)
                                listNameTv.setText("慧睡枕");
                        }
                        // Without a matching device, no adapter is created and only the
                        // empty-state text is shown.
                        if (deviceList.size() > 0) {
                            listNameTv.setVisibility(View.VISIBLE);
                            emptyTv.setVisibility(View.GONE);
                            deviceAdapter = new DeviceSwitchAdapter(mContext, deviceList);
                            deviceListView.setAdapter(deviceAdapter);
                            //设置默认选中项
                            if (TextUtils.isEmpty(relateDevId)) {
                                deviceListView.setItemChecked(0, true);
                                deviceAdapter.toggleSelection(0);
                            } else {
                                for (int i = 0; i < deviceList.size(); i++) {
                                    if (relateDevId.contains(deviceList.get(i).getDeviceId().trim())) {
                                        deviceListView.setItemChecked(i, true);
                                        deviceAdapter.toggleSelection(i);
                                    }
                                }
                            }
                        } else {
                            listNameTv.setVisibility(View.GONE);
                            emptyTv.setVisibility(View.VISIBLE);
                        }
                    }

                    // A failed load leaves the list empty and the views as they were in the
                    // layout.
                    @Override
                    public void failure(Throwable e) {
                    }
                });
    }

    private void saveSelection() {
        // The size test comes first, so the adapter, which is null when nothing was loaded, is
        // only read once devices exist. With nothing loaded or nothing selected, the screen closes
        // without setting a result.
        if (deviceList.size() <= 0 || deviceAdapter.getSelectedPosition() < 0) {
            finish();
            return;
        }
        int selectPosition = deviceAdapter.getSelectedPosition();
        DeviceBean deviceBean = deviceList.get(selectPosition);
        relateDevId = deviceBean.getDeviceId();
        // A selected device with an empty id keeps the screen open and shows a prompt instead of
        // saving.
        if (TextUtils.isEmpty(relateDevId)) {
            ToastHelper.showMessage(mContext, "请选择一款设备!");
            return;
        }
        // The choice is saved per user, so each account keeps its own device.
        SharePreferencesUtil.putString(mContext, userId + "devIds", relateDevId);
        Intent intent = new Intent();
        intent.putExtra("switchDevId", relateDevId);
        // The caller reads the chosen id from the "switchDevId" extra under result code 1.
        setResult(1, intent);
        finish();
    }

}
