package com.zalrivia.library.basecore.device;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.google.gson.reflect.TypeToken;
import com.zalrivia.library.basecore.http.api.BaseApi;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * The user's devices on the server.
 */
public class DeviceManager {

    private static volatile DeviceManager instance;

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 从服务器获取已绑定的设备列表，结果在主线程
     */
    public Observable<List<DeviceBean>> getServerDeviceList() {
        String path = "/" + AppDelegate.getHttpVersion() + "/device/getBind";
        Map<String, String> params = new HetParamsMerge()
                .add("appType", "1")
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<List<DeviceBean>>() {
        }.getType();
        return BaseApi.getInstance().post(path, params, type);
    }
}
