/*
 * Shows the H5 message notification page on the shared base activity without any device control.
 * initControlData does nothing, the lifecycle methods only call the base class, and send ignores
 * its input. The right-hand action opens the configured class or the device detail page, passing
 * deviceBean. launchMessage starts the screen from any context.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;

/**
 *H5消息通知页面
 */
public class H5ComMsgActivity extends H5CommonBaseControlActivity {

    /**
     * Log tag made of the SDK tag plus this class's simple name.
     */
    private final String logTag = H5SdkManager.SDK_TAG + H5ComMsgActivity.class.getSimpleName();

    @Override
    protected void initControlData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRightClick() {
        // A configured target class takes priority, and ActivityNotFoundException is logged rather
        // than thrown.
        if (H5ComMsgActivity.this.clazzRightClick != null) {
            Intent intent = new Intent(H5ComMsgActivity.this, H5ComMsgActivity.this.clazzRightClick);
            intent.putExtra("DeviceBean", deviceBean);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logc.error(logTag, e);
            }
        } else {
            // 默认进入设备详情页面
            try {
                // The class is looked up by name at runtime, so if it is absent only
                // ClassNotFoundException is logged and nothing opens.
                Intent intent = new Intent(H5ComMsgActivity.this, Class.forName("com.calsalio.device.ui.DeviceDetailActivity"));
                intent.putExtra("DeviceBean", deviceBean);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                Logc.error(logTag, e);
            }
        }
    }

    @Override
    protected void send(String sendData, IMethodCallBack callback) {
    }

    /**
     * 跳转界面
     */
    public static void launchMessage(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, H5ComMsgActivity.class);
        // Stored under this exact key string, trailing characters included, so readers must use
        // the identical string.
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        // NEW_TASK lets a non-Activity context start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
