/*
 * Fetches the list of devices bound to the current account. A lazily created singleton holds a
 * Retrofit proxy of DeviceService. getDeviceBindList builds a versioned path and a merged query
 * map, then composes the call with RxSchedulers._io_main. Callers have to go through getInstance,
 * because that is what fills the service field the list method uses.
 */
package com.calsalio.hetloginuisdk.device;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.DeviceBean;

import java.util.List;

import rx.Observable;

public class DeviceBindManager {

    /**
     * Null until initService runs. After that it is replaced by a newly created proxy on each
     * getInstance call.
     */
    private DeviceService service;

    private void initService() {
        OkHttpTag tag = new OkHttpTag(DeviceBindManager.class.getName());
        service = RetrofitManager.getRetrofit(tag).create(DeviceService.class);
    }

    private static DeviceBindManager instance;

    public static DeviceBindManager getInstance() {
        if (instance == null) {
            synchronized (DeviceBindManager.class) {
                if (instance == null) {
                    instance = new DeviceBindManager();
                }
            }
        }
        // This runs outside the null checks, so every getInstance call, not only the first,
        // creates a new proxy tagged with this class's name.
        instance.initService();
        return instance;
    }

    //请求当前设备绑定
    public Observable<List<DeviceBean>> getDeviceBindList(){
        // The HTTP version from AppDelegate is embedded in the path. The same string goes both to
        // the Retrofit path template and to setPath.
        final String ESCApiPaths_deviceBind="/"+ AppDelegate.getHttpVersion()+"/device/getBind";
        return service.getDeviceList(ESCApiPaths_deviceBind,
                new HetParamsMerge()
                        .add("appType", "1")
                        .add("version", "1.1")
                        .setPath(ESCApiPaths_deviceBind)
                        .isHttps(true)
                        .sign(false)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }
}
