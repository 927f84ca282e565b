/*
 * Hosts the H5 control page for a device driven through DeviceMqttControlDelegate, with the
 * delegate's lifecycle tied to the activity. initControlData builds the delegate and routes its
 * protocol-complete and update callbacks to h5BridgeManager. It also sets the small-loop UDP
 * option and resumes the delegate once; after that, onPause and onResume are forwarded. send
 * parses the page's JSON command, removes updateTime and userId, and may set the shared
 * ProtocolManager update flag. It then waits for an access token and sends the token-injected JSON
 * through the delegate, reporting the outcome to the page callback.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.device.logic.control.DeviceMqttControlDelegate;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.yunmi.OnYunmiToken;
import com.calsalio.h5.sdk.yunmi.YunmiTokenFetcher;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;

public class H5ComWifiControlActivity extends H5CommonBaseControlActivity {
    private final String logTag = H5SdkManager.SDK_TAG + H5ComWifiControlActivity.class.getSimpleName();

    /**
     * True once initControlData has resumed the delegate. onResume forwards only while this is
     * true, so an activity resume before setup never reaches the delegate.
     */
    private boolean controlResumed = false;
    private DeviceMqttControlDelegate mqttControlDelegate;

    @Override
    protected void initControlData() {
        controlResumed = false;
        mqttControlDelegate = new DeviceMqttControlDelegate();
        // Completed config and run protocol data go to the same bridge methods as the matching
        // updateListener events.
        mqttControlDelegate.setDevProtocolComplete(new IDevProtocolComplete() {
            @Override
            public void onDevConfigProtocolComplete(String s) {
                if (h5BridgeManager != null)
                    h5BridgeManager.updateConfigData(s);
            }

            @Override
            public void onDevRunProtocolComplete(String s) {
                if (h5BridgeManager != null)
                    h5BridgeManager.updateRunData(s);
            }
        });
        mqttControlDelegate.onCreate(deviceBean, null);

        mqttControlDelegate.setOnUpdateInView(updateListener);

        // Without a pack param bean, setSupportUdp is never called and the delegate keeps its own
        // setting.
        if (h5PackParamBean != null) {
            mqttControlDelegate.setSupportUdp(h5PackParamBean.isSupportSmallLoop());
        }
        // controlResumed was set to false at the top of this method, so this branch always runs
        // here. It resumes the delegate once and arms the onResume forwarding.
        if (!controlResumed) {
            if (mqttControlDelegate != null) {
                mqttControlDelegate.onResume();
            }
            controlResumed = true;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mqttControlDelegate != null) {
            mqttControlDelegate.onDestroy();
        }

        // Clearing the flag stops a later onResume from forwarding to the destroyed delegate.
        if (controlResumed) {
            controlResumed = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is forwarded whenever a delegate exists, even before the first resume.
        if (mqttControlDelegate != null) {
            mqttControlDelegate.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controlResumed && mqttControlDelegate != null) {
            mqttControlDelegate.onResume();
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
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(data);
                // The text check is only a precheck. has() confirms the key is a top-level field
                // before it is removed.
                if (data.contains("updateTime")) {
                    if (jsonObject.has("updateTime")) {
                        jsonObject.remove("updateTime");
                    }
                }
                if (data.contains("userId")) {
                    if (jsonObject.has("userId")) {
                        jsonObject.remove("userId");
                    }
                }
                // Example: {"a":1,"updateFlag":0,"userId":"u"} is sent as {"a":1} and the update
                // flag is set. With updateFlag 1 the field stays and the flag is not touched. With
                // no updateFlag at all, the flag is set.
                if (data.contains("updateFlag")) {
                    // getInt throws if updateFlag appears only in the text or is not an int. The
                    // catch only logs it, and because jsonObject was already parsed, the object is
                    // still sent with whatever removals happened before.
                    int value = jsonObject.getInt("updateFlag");
                    if (value == 0) {
                        jsonObject.remove("updateFlag");
                        ProtocolManager.getInstance().setUpdateFlag(true);
                    }
                } else {
                    ProtocolManager.getInstance().setUpdateFlag(true);
                }

            } catch (JSONException pE) {
                Logc.i(logTag, pE.toString());
            }
            // data that is not a JSON object cannot be sent
            if (jsonObject == null) {
                callback.onFailed(-1, -1);
                return;
            }
            final String json = jsonObject.toString();
            // A missing delegate returns here without calling callback.
            if (mqttControlDelegate == null) return;
            // productId falls back to 0 when there is no deviceBean.
            int productId = deviceBean == null ? 0 : deviceBean.getProductId();
            // The command is sent only from onToken, after the fetcher supplies a token. The
            // stripped JSON string is captured in json for that later call.
            YunmiTokenFetcher.retryFetchToken(this, productId, new OnYunmiToken() {
                @Override
                public void onToken(String accessToken) {
                    final String injected = YunmiTokenFetcher.injectAccessToken(json, accessToken);
                    mqttControlDelegate.send(injected, new ICtrlCallback() {
                        @Override
                        public void onSucess() {
                            // Success is reported as (0, 0). A send failure and a protocol error
                            // are both reported as (-1, -1).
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

        } else {
            // Empty data fails at once with (-1, -1), without touching the update flag.
            callback.onFailed(-1, -1);
        }


    }

    public static void launch(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, H5ComWifiControlActivity.class);
        // The bean travels under this exact key string, including the spaces and the '='. Whatever
        // reads the extra must use the same string.
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        // NEW_TASK is required when context is not an Activity.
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
            Logc.e(logTag, mDevErrorData);
            // Device errors and warnings both end up in updateErrorData. Empty payloads are
            // dropped.
            if (!TextUtils.isEmpty(mDevErrorData) && h5BridgeManager != null) {
                h5BridgeManager.updateErrorData(mDevErrorData);
            }
        }

        @Override
        protected void onUpdateRun(String mDevRunStateData) {
            if (!TextUtils.isEmpty(mDevRunStateData) && h5BridgeManager != null) {
                h5BridgeManager.updateRunData(mDevRunStateData);
            }

        }

        @Override
        protected void onUpdateConfig(String mDevProductConfData) {
            if (!TextUtils.isEmpty(mDevProductConfData) && h5BridgeManager != null) {
                h5BridgeManager.updateConfigData(mDevProductConfData);
            }

        }

        @Override
        protected void onUpdateWarm(String mDevErrorConfData) {
            if (!TextUtils.isEmpty(mDevErrorConfData) && h5BridgeManager != null) {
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
