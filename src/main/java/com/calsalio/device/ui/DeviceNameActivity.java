/*
 * Edits a device's name. initView pre-fills the field from DeviceDetailBean and wires the save
 * action. Saving sends the new name with the device ID and the detail's room ID to DetailApi, and
 * on success broadcasts the updated detail and closes.
 */
package com.calsalio.device.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;

import rx.functions.Action1;

public class DeviceNameActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements View.OnClickListener {

    private EditText device_detail_setting_name;
    private DeviceBean deviceBean;
    private DeviceBean deviceDetailBean;


    @Override
    public int getLayoutId() {
        return R.layout.device_name_setting_activity;
    }

    @Override
    public void initView() {
        super.initView();

        deviceBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceBean");
        deviceDetailBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceDetailBean");

        setTopTitle(getResources().getString(R.string.default_nick));

        device_detail_setting_name = (EditText) findViewById(R.id.device_detail_setting_name);
        if (deviceDetailBean != null && (!TextUtils.isEmpty(deviceDetailBean.getDeviceName()))) {
            device_detail_setting_name.setText(deviceDetailBean.getDeviceName());
        }
        setRightText(getResources().getString(R.string.common_save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name only shows a prompt. A missing DeviceDetailBean makes save do
                // nothing, since its room ID goes into the request.
                if (TextUtils.isEmpty(device_detail_setting_name.getText().toString())) {
                    tips(getResources().getString(R.string.device_detail_name_please));
                } else {

                    if (deviceDetailBean != null) {
                        // The room ID is turned into a string by concatenation, so e.g. 5 is sent
                        // as "5".
                        update(deviceBean.getDeviceId(),
                                device_detail_setting_name.getText().toString(),
                                deviceDetailBean.getRoomId() + "");
                    }
                }
            }
        });

    }


    private void update(String deviceId, String deviceName, String groupId) {
        // On failure the screen stays open and shows the error message, so the user can edit the
        // name and save again.
        DetailApi.getApi().update(deviceId, deviceName, groupId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                tips(getString(R.string.device_room_update_sucess));
                // The H5 device page takes the new name from "device_update".
                deviceDetailBean.setDeviceName(deviceName);
                RxManage.getInstance().post("device_update", deviceDetailBean);
                closeActivity();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                tips(throwable.getMessage());
            }
        });

    }

    @Override
    public void onClick(View view) {
    }
}
