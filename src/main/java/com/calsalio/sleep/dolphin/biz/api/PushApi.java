/*
 * Binds, unbinds and registers the device for push with POSTs to three /v1 endpoints through the
 * shared BaseApi, each returning the raw reply as an Observable of String. getInstance hands out a
 * lazily created shared instance, which keeps no request state.
 */
package com.calsalio.sleep.dolphin.biz.api;

import android.content.Context;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.calsalio.basic.data.api.token.HetParamsMerge;

import rx.Observable;

public class PushApi {
    private static volatile PushApi instance;

    /**
     * Creates the instance if it is null at the check, and otherwise returns the existing one.
     */
    public static PushApi getInstance() {
        if (instance == null) {
            synchronized (PushApi.class) {
                instance = new PushApi();
            }
        }
        return instance;
    }

    /**
     * 设备绑定
     *
     * @param pushRegId 推送注册码
     */
    public Observable<String> bindPush(String pushRegId) {

        // deviceType "3" and pushPattern "2" are fixed values, and the push registration id is
        // sent as deviceId. No path or sign flag is set.
        HetParamsMerge mHetPushMerge = new HetParamsMerge()
                .accessToken(true)
                .isHttps(true)
                .add("deviceType", "3")
                .add("pushPattern", "2")
                .add("deviceId", pushRegId)
                .timeStamp(true);

        return BaseApi.getInstance().post("/v1/push/bind", mHetPushMerge.getParams(), String.class);
    }

    /**
     * 设备解绑
     */
    public Observable<String> unbindPush() {

        // No device field is sent, only the token, HTTPS and timestamp flags.
        HetParamsMerge params = new HetParamsMerge()
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true);

        return BaseApi.getInstance().post("/v1/push/unbind", params.getParams(), String.class);
    }

    /**
     * 绑定imei
     *
     * @param context
     * @param pushRegId
     * @param imei
     */
    public Observable<String> addImei(Context context, String pushRegId, String imei) {

        // regId carries the same push registration id that bindPush sends as deviceId, and
        // appTypeVersion is always "0".
        HetParamsMerge mHetPushMerge = new HetParamsMerge()
                .add("imei", imei)
                .add("regId", pushRegId)
                .add("appTypeVersion", "0")
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true);

        return BaseApi.getInstance().post("/v1/account/imei/add", mHetPushMerge.getParams(), String.class);
    }


}
