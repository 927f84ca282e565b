package com.calsalio.mqtt.sdk.services;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.mqtt.sdk.bean.MqttConnBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * MQTT 配置接口
 */
public interface MqttService {

    /**
     * 取得MQTT配置
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<MqttConnBean>> getConfig(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * 向服务器注册转发需求
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> registerTransferRequire(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);
}
