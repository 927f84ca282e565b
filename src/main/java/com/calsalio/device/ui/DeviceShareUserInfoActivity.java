/*
 * Shows the user that DeviceShareActivity found (avatar, name and share state) and sends a share
 * invitation for the device to that account. initView reads the user bean, the device bean and the
 * account from the intent extras and sets up the button. onAuthClick calls DeviceApi.invite and
 * reports the result as a tip, translating the text through transDevName when that returns
 * something.
 */
package com.calsalio.device.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.dlg.HetProgressDlg;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.control.DeviceApi;

import rx.functions.Action1;

public class DeviceShareUserInfoActivity extends BaseDeviceActivity {

    private SimpleDraweeView header;
    private TextView nickname;
    private Button authorizationBtn;

    private DeviceShareUserBean deviceShareUserBean;

    private DeviceBean deviceBean;
    private String     mAccount;

    @Override
    public int getLayoutId() {
        return R.layout.device_share_user_info_activity;
    }

    @Override
    public void initView() {
        super.initView();
        deviceShareUserBean = (DeviceShareUserBean) getIntent().getSerializableExtra("DeviceShareUserBean");
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        mAccount = getIntent().getStringExtra("Account");
        setTopTitle(getResources().getString(R.string.device_permission_shared_user_info));
        header = (SimpleDraweeView) findViewById(R.id.device_share_header);
        nickname = (TextView) findViewById(R.id.device_share_user);
        authorizationBtn = (Button) findViewById(R.id.button_authorization);
        if (deviceShareUserBean != null) {
            // Uri.parse is handed the avatar string straight from the bean when it is not null
            // or empty.
            if (!TextUtils.isEmpty(deviceShareUserBean.getAvatar())) {
                Uri uri = Uri.parse(deviceShareUserBean.getAvatar());
                header.setImageURI(uri);
            }
            nickname.setText(deviceShareUserBean.getUserName());
            // A share value of 1 enables the button to share. A value of 2 shows the
            // already-shared text and disables it, and any other value leaves the button as the
            // layout defines it.
            if (deviceShareUserBean.getShare() == 1) {
                authorizationBtn.setText(getString(R.string.device_permission_share_title));
                authorizationBtn.setEnabled(true);
            } else if (deviceShareUserBean.getShare() == 2) {
                authorizationBtn.setText(getString(R.string.device_permission_alreadly_share_title));
                authorizationBtn.setEnabled(false);
            }

        }
    }

    /**
     * 授权点击
     */
    public void onAuthClick(View view) {
        // All three extras must be present; otherwise the tap does nothing and no dialog appears.
        if (deviceShareUserBean != null && deviceBean != null && mAccount != null) {
            HetProgressDlg.getProgressDlg().show(this, getResources().getString(R.string.device_permission_share_ing));
            DeviceApi.getApi().invite(mAccount, deviceBean.getDeviceId()).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> result) {
                    HetProgressDlg.getProgressDlg().hide();
                    // A code of 0 counts as success. The server message is shown if it is
                    // non-empty, otherwise the local success or failure string, and a non-empty
                    // transDevName result replaces either one.
                    if (result.getCode() == 0) {
                        String text = "";
                        if (TextUtils.isEmpty(result.getMsg())) {
                            text = getResources().getString(R.string.device_permission_share_sucess);
                        } else {
                            text = result.getMsg();
                        }
                        String devName = HeTDeviceLanguageSDK.getInstance().transDevName(text);
                        if (!TextUtils.isEmpty(devName)) {
                            text = devName;
                        }
                        tips(text);
                    } else {
                        String text = "";
                        if (TextUtils.isEmpty(result.getMsg())) {
                            text = getResources().getString(R.string.device_permission_share_failed);
                        } else {
                            text = result.getMsg();
                        }
                        String devName = HeTDeviceLanguageSDK.getInstance().transDevName(text);
                        if (!TextUtils.isEmpty(devName)) {
                            text = devName;
                        }
                        tips(text);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Only a non-empty exception message is shown, and the progress dialog is
                    // hidden afterwards in every case, including a null throwable.
                    if (throwable != null) {
                        throwable.printStackTrace();
                        String message = throwable.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            String devName = HeTDeviceLanguageSDK.getInstance().transDevName(message);
                            if (!TextUtils.isEmpty(devName)) {
                                message = devName;
                            }
                            tips(message);
                        }
                    }
                    HetProgressDlg.getProgressDlg().hide();
                }
            });
        }
    }

}
