/*
 * Builds signed HTTPS requests, through a Retrofit MqttService, that fetch MQTT connection
 * settings and register transfer needs. Results are delivered through RxSchedulers._io_main. Each
 * request chooses its path from the host and the open-platform flag before the params are built.
 * The same path is passed as the URL and into the signing builder. getInstance lazily creates one
 * shared instance but rebuilds the service on every call.
 */
package com.calsalio.communitybase;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.mqtt.sdk.bean.MqttConnBean;
import com.calsalio.mqtt.sdk.services.MqttService;

import rx.Observable;

public class MqttConfigService {

    private MqttService mqttService;

    private static MqttConfigService instance;

    private void initService() {
        OkHttpTag tag = new OkHttpTag(MqttConfigService.class.getName());
        mqttService = RetrofitManager.getRetrofit(tag).create(MqttService.class);
    }

    public static MqttConfigService getInstance() {
        if (instance == null) {
            synchronized (MqttConfigService.class) {
                if (instance == null) {
                    instance = new MqttConfigService();
                }
            }
        }
        // Runs on every getInstance call, not just the first, so each access creates mqttService
        // again from RetrofitManager.
        instance.initService();
        return instance;
    }

    /**
     * 取得MQTT配置
     *
     * @return MqttConnBean
     */
    public Observable<MqttConnBean> getMqttConfig() {
        HetParamsMerge builder = new HetParamsMerge();
        String path = "/" + AppNetDelegate.getHttpVersion() + "/mqtt/getConfig";
        String host = AppGlobalHost.getHost();
        // Hosts containing "dp" or "50" use the open-app path. The open-platform check below runs
        // afterwards and wins: with IS_OPEN_PLATFORM false, even a "dp" host ends at
        // /device/mqtt/getConfig.
        if(host.contains("dp") || host.contains("50")){
            path = "/" + AppNetDelegate.getHttpVersion() + "/app/open/mqtt/getConfig";
        }
        if (!AppNetDelegate.IS_OPEN_PLATFORM) {
            path = "/" + AppNetDelegate.getHttpVersion() + "/device/mqtt/getConfig";
        }
        // The final path goes into setPath before signing, so the signature matches the URL
        // actually requested. The token and timestamp are added as well.
        return mqttService.getConfig(path, builder.setPath(path).isHttps(true).sign(true).accessToken(true)
                .timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * 向服务器注册转发需求
     *
     * @param registeredAutoTransfer 是否推送（isPush）
     * @param registeredRequestId    转发类型（transferType）
     */
    public Observable<String> registerTransferRequire(String registeredAutoTransfer, String registeredRequestId) {
        HetParamsMerge builder = new HetParamsMerge();
        String path = "/" + AppNetDelegate.getHttpVersion() + "/mqtt/transferRequire";
        String host = AppGlobalHost.getHost();
        if(host.contains("dp") || host.contains("50")){
            path = "/" + AppNetDelegate.getHttpVersion() + "/app/open/mqtt/transferRequire";
        }
        // The params are added before the path is settled. This is harmless, because setPath is
        // applied only when the request is built below.
        builder.add("isPush", registeredAutoTransfer);
        builder.add("transferType", registeredRequestId);
        // As in getMqttConfig, the non-open-platform path overrides the host-based choice.
        if (!AppNetDelegate.IS_OPEN_PLATFORM) {
            path = "/" + AppNetDelegate.getHttpVersion() + "/device/mqtt/transferRequire";
        }
        return mqttService.registerTransferRequire(path, builder.setPath(path).isHttps(true)
                .sign(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers._io_main());
    }
}
