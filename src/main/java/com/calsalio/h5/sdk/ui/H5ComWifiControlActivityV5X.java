/*
 * Hosts an H5 device control page for a wifi device and links it to a DeviceMqttControlDelegate2.
 * initControlData builds the delegate and routes its protocol-complete results and
 * viewUpdateListener's run, config, warning, error and online-state events into h5BridgeManager
 * for the page. Commands flow the other way through send, which cleans up the page's JSON, hands
 * it to the delegate and maps the outcome to IMethodCallBack codes. Lifecycle calls are forwarded
 * to the delegate, with controlStarted gating resume so the delegate is resumed only after
 * initControlData has run.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.DeviceMqttControlDelegate2;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * wifi控制界面
 */
public class H5ComWifiControlActivityV5X extends H5CommonBaseControlActivity {
    private final String logTag = H5SdkManager.SDK_TAG + H5ComWifiControlActivityV5X.class.getSimpleName();

    private DeviceMqttControlDelegate2 wifiControlDelegate;
    /**
     * Set once initControlData has resumed the delegate; onResume forwards to the delegate only
     * while it is true, and onDestroy clears it.
     */
    private boolean controlStarted = false;


    @Override
    protected void initControlData() {
        // Reset first so the block below resumes the newly created delegate even if the flag was
        // left set.
        controlStarted = false;
        wifiControlDelegate = new DeviceMqttControlDelegate2();
        // Protocol-complete results are pushed into the page as config or run data; the null
        // checks cover a bridge that is not set up yet.
        wifiControlDelegate.setProtocolCompleteListener(new IDevProtocolComplete() {
            @Override
            public void onDevConfigProtocolComplete(String result) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateConfigData(result);
                }
            }

            @Override
            public void onDevRunProtocolComplete(String result) {
                if (h5BridgeManager != null) {
                    h5BridgeManager.updateRunData(result);
                }
            }
        });
        // The view listener is attached before the delegate is resumed, so events produced once it
        // runs reach viewUpdateListener.
        wifiControlDelegate.onCreate(deviceBean, null);
        wifiControlDelegate.setViewListener(viewUpdateListener);
        // controlStarted was reset above, so this resumes the delegate once; setting the flag then
        // lets later onResume calls forward to it.
        if (!controlStarted) {
            if (wifiControlDelegate != null) {
                wifiControlDelegate.onResume();
            }
            controlStarted = true;
        }
    }

    @Override
    protected void onDestroy() {
        // The delegate is destroyed after the base class, and clearing the flag stops any later
        // onResume on this instance from reaching it.
        super.onDestroy();
        if (wifiControlDelegate != null) {
            wifiControlDelegate.onDestroy();
        }
        if (controlStarted) {
            controlStarted = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is forwarded whenever a delegate exists, while resume also waits for
        // controlStarted.
        if (wifiControlDelegate != null) {
            wifiControlDelegate.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controlStarted) {
            if (wifiControlDelegate != null) {
                wifiControlDelegate.onResume();
            }
        }
    }

    @Override
    public void onRightClick() {
        //优先使用自定义类跳转
        if (null != clazzRightClick) {
            // A custom target class takes priority; deviceBean travels under the key DeviceBean,
            // and a missing activity is only logged.
            Intent intent = new Intent(this, clazzRightClick);
            intent.putExtra("DeviceBean", deviceBean);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logc.e(logTag, e);
            }
            return;
        }

        //否则跳转到默认的设备详情页
        try {
            Class clazz;
            // The default detail screen is resolved by name at runtime; if that class is absent
            // the click only logs.
            clazz = Class.forName("com.calsalio.device.ui.DeviceDetailActivity");

            Intent intent = new Intent(this, clazz);
            intent.putExtra("DeviceBean", deviceBean);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            Logc.e(logTag, e);
        }
    }

    /**
     * Empty payloads are dropped, warnings and errors both go through updateErrorData, and online
     * and offline become device state 1 and 0.
     */
    OnUpdateInView viewUpdateListener = new OnUpdateInView() {
        @Override
        protected void onUpdateRun(String runJsonData) {
            if (!TextUtils.isEmpty(runJsonData) && h5BridgeManager != null) {
                h5BridgeManager.updateRunData(runJsonData);
            }
        }

        @Override
        protected void onUpdateConfig(String configJsonData) {
            if (!TextUtils.isEmpty(configJsonData) && h5BridgeManager != null) {
                h5BridgeManager.updateConfigData(configJsonData);
            }
        }

        @Override
        protected void onUpdateWarm(String warmJsonData) {
            if (!TextUtils.isEmpty(warmJsonData) && h5BridgeManager != null) {
                h5BridgeManager.updateErrorData(warmJsonData);
            }
        }

        @Override
        protected void onDeviceError(String errorData) {
            Logc.e(logTag, errorData);
            if (!TextUtils.isEmpty(errorData) && h5BridgeManager != null) {
                h5BridgeManager.updateErrorData(errorData);
            }
        }

        @Override
        protected void onDeviceOnline() {
            Logc.d(logTag, "device online");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(1);
            }
        }

        @Override
        protected void onDeviceOffline() {
            Logc.d(logTag, "device offline");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(0);
            }
        }
    };

    @Override
    protected void send(String sendData, final IMethodCallBack callback) {
        if (!TextUtils.isEmpty(sendData)) {

            JSONObject sendDataJson = null;
            try {
                sendDataJson = new JSONObject(sendData);
                // contains is a quick text check and has confirms a top-level key. Example:
                // {"power":1,"updateFlag":0,"userId":"u"} goes out as {"power":1} and sets the
                // ProtocolManager update flag to true; with updateFlag 1 the field stays and the
                // flag is left as it was.
                if (sendData.contains("updateTime")
                        && sendDataJson.has("updateTime")) {
                    sendDataJson.remove("updateTime");
                }
                if (sendData.contains("userId")
                        && sendDataJson.has("userId")) {
                    sendDataJson.remove("userId");
                }
                if (sendData.contains("updateFlag")
                        ) {
                    // If updateFlag is not a top-level integer, getInt throws; the exception is
                    // only logged and the already parsed sendDataJson continues below.
                    int updateFlag = sendDataJson.getInt("updateFlag");
                    if (updateFlag == 0) {
                        sendDataJson.remove("updateFlag");
                        ProtocolManager.getInstance().setUpdateFlag(true);
                    }
                } else {
                    // A command with no updateFlag at all also sets the update flag.
                    ProtocolManager.getInstance().setUpdateFlag(true);
                }
            } catch (JSONException e) {
                Logc.d(logTag, e.toString());
            }

            // Null only when the text is not valid JSON; the page then gets failure codes -1, -1.
            if (sendDataJson == null) {
                callback.onFailed(-1, -1);
                return;
            }
            String s = sendDataJson.toString();
            if (wifiControlDelegate == null) {
                return;
            }
            // Both failure kinds report -1, -1 and success reports 0, 0, so the page cannot tell a
            // transport failure from a protocol error.
            wifiControlDelegate.sendJson(s, new ICtrlCallback() {
                @Override
                public void onFailed(Throwable throwable) {
                    callback.onFailed(-1, -1);
                }

                @Override
                public void onProtocolError(Throwable throwable) {
                    callback.onFailed(-1, -1);
                }

                @Override
                public void onSucess() {
                    callback.onSucess(0, 0);
                }

            });
        } else {
            callback.onFailed(-1, -1);
        }
    }


    /**
     * 启动设备界面
     */
    public static void startWifiControl(Context context, H5PackParamBean params) {
        // The new-task flag lets a non-activity Context start it; params travel under this exact
        // key string.
        Intent intent = new Intent(context, H5ComWifiControlActivityV5X.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", params);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
