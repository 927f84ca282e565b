/*
 * Receives device state callbacks and routes them to a DeviceInterceptor, an optional
 * IDeviceStatus listener and RxBus topics. Error, offline and online events go to the listener and
 * are posted on "DEVICE_NOT_EXIST" or "ONLINE_STATUS". Config, run and warm updates first refresh
 * the interceptor's UDP flag from DeviceStateManager for the device's MAC address, then pass the
 * content on. The first config update also schedules a delayed push of a blank-valued key template
 * on the main thread, and in UDP mode each config is forwarded after sanitizing.
 */
package com.calsalio.devh5module.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.logic.control.manager.DeviceStateManager;
import com.calsalio.log.Logc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUpdateListener extends OnUpdateInView {

    private DeviceInterceptor interceptor;
    private DeviceBean device;
    private IDeviceStatus deviceStatusListener;
    // 第一次发送的控制指令，延迟处理
    private String pendingConfig = "";
    /**
     * Ensures the delayed first push is scheduled at most once per listener instance.
     */
    private boolean firstConfigSent = false;

    public DeviceUpdateListener(DeviceInterceptor interceptor, DeviceBean device) {
        this.interceptor = interceptor;
        this.device = device;
    }

    @Override
    protected void onDeviceError(String msg) {
        Logc.d("sunnyH5:onDeviceError+" + msg);
        if (deviceStatusListener != null) {
            deviceStatusListener.onDeviceError(msg);
        }
        RxBus.getInstance().post("DEVICE_NOT_EXIST", msg);
    }

    @Override
    protected void onDeviceOffline() {
        if (deviceStatusListener != null) {
            deviceStatusListener.onDeviceOffline(true);
        }
        RxBus.getInstance().post("ONLINE_STATUS", "DEVICE_OFFLINE");
    }

    @Override
    protected void onDeviceOnline() {
        if (deviceStatusListener != null) {
            deviceStatusListener.onDeviceOffline(false);
        }
        RxBus.getInstance().post("ONLINE_STATUS", "DEVICE_ONLINE");
    }

    @Override
    protected void onUpdateConfig(String content) {
        // A null interceptor, content or device drops the update, including the UDP flag refresh.
        if (interceptor == null || content == null || device == null) {
            return;
        }
        Logc.d("sunny:onUpdateConfig,小循环：" + DeviceStateManager.getInstance().isUdp(device.getMacAddress()) + ",config::" + content);

        interceptor.setUdp(DeviceStateManager.getInstance().isUdp(device.getMacAddress()));
        try {
            // Builds a template with the same keys but blank values: timeCloseH and timeCloseM
            // first get "0", then the else branch overwrites them with "", and sourceFlag is left
            // out. E.g. {"power":"1","timeCloseH":"3","sourceFlag":"x"} yields power and
            // timeCloseH, both "".
            JSONObject jsonObject = new JSONObject(content);

            JSONObject config = new JSONObject();
            JSONArray keys = jsonObject.names();
            if (keys != null && keys.length() > 0) {
                for (int i = 0; i < keys.length(); i++) {
                    String key = (String) keys.get(i);
                    if (key.equals("timeCloseH")) {
                        config.put("timeCloseH", "0");
                    }
                    if (key.equals("timeCloseM")) {
                        config.put("timeCloseM", "0");
                    }
                    if (key.equals("sourceFlag")) {
                        config.remove("sourceFlag");
                    } else {
                        config.put(key, "");
                    }
                }
                // The runnable reads this field when it runs, so a config arriving within that
                // second changes what gets sent; an empty object leaves the earlier value.
                pendingConfig = config.toString();
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; the UDP forward below still runs with the raw
            // content.
            e.printStackTrace();
        }
        // If no parse has yet produced a key, this step is skipped, so a first call with "{}" or
        // bad JSON does not use up the one-time push.
        if (!firstConfigSent && !TextUtils.isEmpty(pendingConfig)) {
            firstConfigSent = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    interceptor.updateConfig(pendingConfig);
                    Logc.d("sunny:config:第一次设置控制数据:" + pendingConfig);
                }
            }, 1000);
        }
        // Outside UDP mode the content itself is not forwarded; only the one-time delayed template
        // reaches the interceptor.
        if (DeviceStateManager.getInstance().isUdp(device.getMacAddress())) {
            interceptor.updateConfig(sanitizeConfig(content, device));
        }
    }

    @Override
    protected void onUpdateRun(String content) {
        if (interceptor == null || content == null || device == null) {
            return;
        }
        Logc.d("sunny:onUpdateRun::" + content);
        // Refreshing the flag before each update keeps the interceptor's mode current for the
        // content that follows.
        interceptor.setUdp(DeviceStateManager.getInstance().isUdp(device.getMacAddress()));
        interceptor.updateRun(content);
    }

    @Override
    protected void onUpdateWarm(String content) {
        if (interceptor == null || content == null || device == null) {
            return;
        }
        interceptor.setUdp(DeviceStateManager.getInstance().isUdp(device.getMacAddress()));
        interceptor.updateWarm(content);
    }

    /**
     * May be null; each status callback checks it before use.
     */
    public void setDeviceStatusListener(IDeviceStatus deviceStatusListener) {
        this.deviceStatusListener = deviceStatusListener;
    }

    /**
     * For device type 11_1, builds a config holding only the timer fields set to "0";
     * other devices get the content unchanged.
     */
    private String sanitizeConfig(String content, DeviceBean deviceBean) {
        // Joins type and subtype ids with an underscore, e.g. type 11 and subtype 1 give "11_1".
        String typeId = deviceBean.getDeviceTypeId() + "_" + deviceBean.getDeviceSubtypeId();
        if (typeId.equals("11_1")) {
            try {
                JSONObject jsonObject = new JSONObject(content);

                // The result keeps only timeCloseH and timeCloseM, each set to "0", when the input
                // has them. E.g. {"power":"1","timeCloseM":"30"} becomes {"timeCloseM":"0"}.
                JSONObject config = new JSONObject();
                JSONArray keys = jsonObject.names();
                if (keys != null && keys.length() > 0) {
                    for (int i = 0; i < keys.length(); i++) {
                        String key = (String) keys.get(i);
                        if (key.equals("sourceFlag")) {
                            config.remove("sourceFlag");
                        }
                        if (key.equals("timeCloseH")) {
                            config.put("timeCloseH", "0");
                        }
                        if (key.equals("timeCloseM")) {
                            config.put("timeCloseM", "0");
                        }
                    }
                }
                return config.toString();
            } catch (JSONException e) {
                // On a parse failure the raw content is returned unchanged.
                e.printStackTrace();
            }
        }
        return content;
    }

}
