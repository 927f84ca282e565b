/*
 * Hosts an H5 device control page for a zigbee device through a ZigbeeControlDelegate.
 * initControlData creates the delegate, routes its protocol-complete results and
 * viewUpdateListener events into h5BridgeManager, and resumes it straight away. Page commands pass
 * through send, which drops updateFlag, fetches a token for the device's product and injects it
 * before the delegate sends the data. Of the lifecycle calls only destruction reaches the
 * delegate; pause and resume go to the base class alone.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.device.logic.control.ZigbeeControlDelegate;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.yunmi.OnYunmiToken;
import com.calsalio.h5.sdk.yunmi.YunmiTokenFetcher;
import com.calsalio.log.Logc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * zigbee控制界面
 */
public class H5ComZigbeeControlActivity extends H5CommonBaseControlActivity {
    private final String logTag = H5ComZigbeeControlActivity.class.getSimpleName();

    private ZigbeeControlDelegate zigbeeControlDelegate;

    @Override
    protected void initControlData() {
        // The listener is set before onResume so events produced once the delegate runs reach
        // viewUpdateListener.
        zigbeeControlDelegate = new ZigbeeControlDelegate();
        zigbeeControlDelegate.setDevProtocolComplete(new IDevProtocolComplete() {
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
        zigbeeControlDelegate.onCreate(deviceBean);
        zigbeeControlDelegate.setOnUpdateInView(viewUpdateListener);
        // Resumed once here; the activity's onResume and onPause do not touch the delegate
        // afterwards.
        zigbeeControlDelegate.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after the base class tears down; the null check covers a destroy arriving
        // before initControlData.
        if (zigbeeControlDelegate != null) {
            zigbeeControlDelegate.onDestroy();
        }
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
        //优先使用自定义类跳转
        if (null != clazzRightClick) {
            // A custom target class takes priority; a missing activity is only logged.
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
            // The default detail screen is resolved by name at runtime; a missing class is only
            // logged.
            clazz = Class.forName("com.calsalio.device.ui.DeviceDetailActivity");

            Intent intent = new Intent(this, clazz);
            intent.putExtra("DeviceBean", deviceBean);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            Logc.e(logTag, e);
        }
    }

    /**
     * Maps delegate events onto the page: warnings and errors go through updateErrorData, online
     * and offline become state 1 and 0, and run data's target depends on isSpecialZigbeeDevice.
     */
    OnUpdateInView viewUpdateListener = new OnUpdateInView() {
        @Override
        protected void onUpdateRun(String runJsonData) {
            Logc.d("run:" + runJsonData);
            if (!TextUtils.isEmpty(runJsonData) && h5BridgeManager != null) {
                //特定zigbee设备按运行数据上报，其余设备按配置数据上报
                if (isSpecialZigbeeDevice()) {
                    h5BridgeManager.updateRunData(runJsonData);
                } else {
                    h5BridgeManager.updateConfigData(runJsonData);
                }
            }
        }

        @Override
        protected void onUpdateConfig(String configJsonData) {
            Logc.d("config:" + configJsonData);
            if (!TextUtils.isEmpty(configJsonData) && h5BridgeManager != null) {
                h5BridgeManager.updateConfigData(configJsonData);
            }
        }

        @Override
        protected void onUpdateWarm(String warmJsonData) {
            Logc.d("zigbee:" + warmJsonData);
            if (!TextUtils.isEmpty(warmJsonData) && h5BridgeManager != null) {
                h5BridgeManager.updateErrorData(warmJsonData);
            }
        }

        @Override
        protected void onDeviceError(String errorData) {
            // Errors are logged even when empty, but only non-empty text reaches the page.
            Logc.e(errorData);
            if (!TextUtils.isEmpty(errorData) && h5BridgeManager != null) {
                h5BridgeManager.updateErrorData(errorData);
            }
        }

        @Override
        protected void onDeviceOnline() {
            Logc.d("device online");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(1);
            }
        }

        @Override
        protected void onDeviceOffline() {
            Logc.d("device offline");
            if (h5BridgeManager != null) {
                h5BridgeManager.updateDeviceState(0);
            }
        }
    };

    @Override
    protected void send(String sendData, final IMethodCallBack callback) {
        Logc.d("recv.h5.data:" + sendData);
        if (!TextUtils.isEmpty(sendData)) {

            JSONObject sendDataJson = null;
            try {
                sendDataJson = new JSONObject(sendData);
                // Any updateFlag key is removed whatever its value, and ProtocolManager is left
                // untouched. Example: {"power":1,"updateFlag":1} becomes {"power":1}.
                if (sendData.contains("updateFlag")) {
                    sendDataJson.remove("updateFlag");
                }

                // Held in its own string so the asynchronous token callback below sends exactly
                // this text.
                String sendDataFinal = sendDataJson.toString();
                Logc.d("recv.h5.data1:" + sendDataFinal);


                if (zigbeeControlDelegate != null) {

                    // productId falls back to 0 when deviceBean is null; sending waits until
                    // onToken delivers a token, which injectAccessToken adds to the JSON text.
                    YunmiTokenFetcher.retryFetchToken(this, deviceBean == null ? 0
                            : deviceBean.getProductId(), new OnYunmiToken() {
                        @Override
                        public void onToken(String token) {
                            String tokenizedSendData = YunmiTokenFetcher
                                    .injectAccessToken(sendDataFinal, token);
                            // Either failure reports -1, -1 and success reports 0, 0.
                            zigbeeControlDelegate.send(tokenizedSendData, new ICtrlCallback() {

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
                        }
                    });

                }
            } catch (JSONException e) {
                // A command that is not valid JSON stops here and is only logged.
                Logc.e(logTag, e.toString());
            }
        }

    }


    /**
     * 启动设备界面
     */
    public static void startZigbeeControl(Context context, H5PackParamBean packParams) {
        Intent intent = new Intent(context, H5ComZigbeeControlActivity.class);
        // The new-task flag lets a non-activity Context start it; packParams travel under this
        // exact key string.
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", packParams);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 是否为特定的zigbee设备（bindType为8且moduleId为190）
     */
    private boolean isSpecialZigbeeDevice() {
        // A null deviceBean counts as not special, so its run data is delivered as config data.
        return deviceBean != null && deviceBean.getBindType() == 8
                && deviceBean.getModuleId() == 190;
    }
}
