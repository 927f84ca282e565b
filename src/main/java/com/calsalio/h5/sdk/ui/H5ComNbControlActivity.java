/*
 * Hosts the H5 control page for a device driven through NbControlDelegate. initControlData creates
 * the delegate for deviceBean, attaches updateListener and resumes it, and onDestroy tears it
 * down. Commands from the page arrive in send. They wait for an access token from
 * YunmiTokenFetcher, have the token injected, go out through the delegate, and report their result
 * to the page callback. Device pushes come back through updateListener and reach h5BridgeManager
 * as run, config, error and online-state updates.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.device.logic.control.NbControlDelegate;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.yunmi.OnYunmiToken;
import com.calsalio.h5.sdk.yunmi.YunmiTokenFetcher;
import com.calsalio.log.Logc;

public class H5ComNbControlActivity extends H5CommonBaseControlActivity {
    private final String logTag = H5SdkManager.SDK_TAG + H5ComNbControlActivity.class.getSimpleName();
    private NbControlDelegate controlDelegate;

    @Override
    protected void initControlData() {

        // The delegate is created, bound to deviceBean, given the listener and resumed in one
        // pass. This class does not override onPause or onResume, so nothing here pauses the
        // delegate before onDestroy.
        controlDelegate = new NbControlDelegate();
        controlDelegate.onCreate(deviceBean);

        controlDelegate.setOnUpdateInView(updateListener);
        controlDelegate.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The delegate is null if the activity is destroyed before initControlData has run.
        if (controlDelegate != null) {
            controlDelegate.onDestroy();
        }
    }

    @Override
    public void onRightClick() {
        // A custom target class, when set, takes priority. Otherwise the device detail screen is
        // resolved by name at run time, and a missing class is only logged.
        if (clazzRightClick != null) {
            //启动代码
            Intent intent = new Intent(this, clazzRightClick);
            intent.putExtra("DeviceBean", deviceBean);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logc.e(logTag, e);
            }
        } else {
            //启动代码
            try {
                Intent intent = new Intent(this, Class.forName("com.calsalio.device.ui.DeviceDetailActivity"));
                intent.putExtra("DeviceBean", deviceBean);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                Logc.e(logTag, e);
            }
        }
    }

    @Override
    protected void send(final String data, final IMethodCallBack callback) {

        Logc.i(logTag, data);

        // Empty data or a missing delegate returns without sending anything and without calling
        // callback.
        if (!TextUtils.isEmpty(data) && controlDelegate != null) {

            // productId falls back to 0 when there is no deviceBean.
            int productId = deviceBean == null ? 0 : deviceBean.getProductId();
            // The command is sent only from onToken, once the fetcher supplies a token.
            YunmiTokenFetcher.retryFetchToken(this, productId, new OnYunmiToken() {
                @Override
                public void onToken(String accessToken) {
                    // The token is merged into the data string exactly as the page sent it. No
                    // fields are parsed or removed first.
                    final String injected = YunmiTokenFetcher.injectAccessToken(data, accessToken);
                    controlDelegate.send(injected, new ICtrlCallback() {
                        @Override
                        public void onSucess() {

                            // Success is reported as (0, 0). A send failure and a protocol error
                            // are both reported as (-1, -1), so the page cannot tell them apart.
                            callback.onSucess(0, 0);

                        }

                        @Override
                        public void onFailed(Throwable t) {

                            callback.onFailed(-1, -1);

                        }

                        @Override
                        public void onProtocolError(Throwable e) {

                            callback.onFailed(-1, -1);

                        }
                    });
                }
            });


        }


    }

    public static void launch(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, H5ComNbControlActivity.class);
        // The bean travels under this exact key string, including the spaces and the '='. Whatever
        // reads the extra must use the same string.
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        // NEW_TASK is required when context is not an Activity, such as an application or service
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * This field is built during construction, so it is already non-null when initControlData
     * passes it to the delegate.
     */
    OnUpdateInView updateListener = new OnUpdateInView() {
        @Override
        protected void onDeviceError(String mDevErrorData) {


        }

        @Override
        protected void onUpdateRun(String mDevRunStateData) {
            Logc.i(logTag, mDevRunStateData);
            // Empty run data is dropped instead of being pushed to the page.
            if (!TextUtils.isEmpty(mDevRunStateData)) {
                h5BridgeManager.updateRunData(mDevRunStateData);
            }

        }

        @Override
        protected void onUpdateConfig(String mDevProductConfData) {
            Logc.i(logTag, mDevProductConfData);
            // A null or empty argument is checked first; the literal text "null" is
            // treated as no config.
            if (!TextUtils.isEmpty(mDevProductConfData) && !mDevProductConfData.equals("null")) {
                if (h5BridgeManager != null)
                    h5BridgeManager.updateConfigData(mDevProductConfData);
            }
        }

        @Override
        protected void onUpdateWarm(String mDevErrorConfData) {
            Logc.i(logTag, mDevErrorConfData);
            // Warning data goes to the bridge's error channel.
            if (!TextUtils.isEmpty(mDevErrorConfData)) {
                if (h5BridgeManager != null)
                    h5BridgeManager.updateErrorData(mDevErrorConfData);
            }
        }

        @Override
        protected void onDeviceOnline() {
            Logc.i(logTag, "device online");
            // Online state is pushed as 1 and offline as 0.
            if (h5BridgeManager != null)
                h5BridgeManager.updateDeviceState(1);
        }

        @Override
        protected void onDeviceOffline() {
            Logc.i(logTag, "device offline");
            if (h5BridgeManager != null)
                h5BridgeManager.updateDeviceState(0);
        }
    };


}
