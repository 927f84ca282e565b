/*
 * Takes an account typed by the user, checks that it is an email or a mobile number, and looks up
 * that user for the current device. On success it opens DeviceShareUserInfoActivity with the
 * device, the user returned by the server and the account. The device comes from the "DeviceBean"
 * intent extra read in initView.
 */
package com.calsalio.device.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.dlg.HetProgressDlg;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.Validator;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.control.DeviceApi;

import rx.functions.Action1;

public class DeviceShareActivity extends BaseDeviceActivity {

    private EditText device_share_edittext;

    private DeviceBean deviceBean;

    @Override
    public int getLayoutId() {
        return R.layout.device_share_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.device_permission_share_title));
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        device_share_edittext = (EditText) findViewById(R.id.device_share_edittext);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also hides the loading dialog, which stays up while a lookup is still running.
        hideLoadingDialog();
    }

    /**
     * 邀请点击
     */
    public void onInvisitClick(View view) {
        final String account = device_share_edittext.getText().toString();
        // An empty field gets the first message, and text that is neither an email nor a mobile
        // number gets the second. Both checks come before any request.
        if (TextUtils.isEmpty(account)) {
            tips(getResources().getString(R.string.device_permission_shared_validate_account1));
            return;
        }
        if (!Validator.isEmail(account) && !Validator.isMobile(account)) {
            tips(getResources().getString(R.string.device_permission_shared_validate_account2));
            return;
        }

        // If there is no device or its id is empty, no request is made and no message is shown.
        if (deviceBean != null && !TextUtils.isEmpty(deviceBean.getDeviceId())) {
            showLoadingDialog(getResources().getString(R.string.device_permission_invisit_ing));
            // result.getData() is passed on unchanged, and the entered account goes along so the
            // next screen can send the invitation.
            DeviceApi.getApi().getUserByAccount(account, deviceBean.getDeviceId()).subscribe(new Action1<ApiResult<DeviceShareUserBean>>() {
                @Override
                public void call(ApiResult<DeviceShareUserBean> result) {
                    HetProgressDlg.getProgressDlg().hide();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DeviceBean", deviceBean);
                    bundle.putSerializable("DeviceShareUserBean", result.getData());
                    bundle.putString("Account", account);
                    jumpToTarget(DeviceShareUserInfoActivity.class, bundle);
                    hideLoadingDialog();

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    hideLoadingDialog();
                    if (throwable != null) {
                        throwable.printStackTrace();

                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            int errorCode = exception.getCode();
                            // Only error code 100021001 shows the server message; any other
                            // failure just hides the dialog and prints the error.
                            if (errorCode == 100021001) {
                                tips(exception.getMessage());
                            }
                        }
                    }
                }
            });
        }
    }

}
