/*
 * Sends sleep-device requests through the shared BaseApi instance as fire-and-forget static calls.
 * Each method builds its parameters with HetParamsMerge, asks it to add a signature, access token
 * and timestamp, and sends the request as a GET or POST. It then subscribes the caller's
 * BaseSubscriber, which receives the outcome. No state is kept between calls. Replies are parsed
 * as a raw String, as a model class, or, for getMattressHaveData, as a generic list type built
 * with a Gson TypeToken.
 */
package com.calsalio.communitybase;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.mattressdevs.model.MatressDataModel;
import com.calsalio.mattressdevs.model.MattressHaveDataModel;
import com.calsalio.mattressdevs.model.SleepStatus;

import java.util.List;

public class DeviceDataApi {
    /**
     * 占床和人离床状态表
     *
     * @param body
     * @param deviceId
     */
    public static void getRawDataAndStatus(String deviceId, BaseSubscriber<String> body) {
        // These paths have no leading slash, unlike those in ApiPaths.
        BaseApi.getInstance().get("v4/app/sleep/hotel/customization/summary/getRawDataAndStatus",
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), String.class).subscribe(body);
    }
    /**
     * 获取设备raw数据
     *
     * @param body
     * @param deviceId
     */
    public static void getRawData(String deviceId, BaseSubscriber<String> body) {
        // Takes the same parameters as getRawDataAndStatus but calls the v1 raw endpoint, and
        // hands the reply body over unparsed as a String.
        BaseApi.getInstance().get("v1/device/data/getRaw",
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), String.class).subscribe(body);
    }
    /**
     * 上报自定义raw数据
     *
     * @param subscriber
     * @param deviceId
     * @param protocolVersion
     * @param data
     */
    public static void uploadRawData(BaseSubscriber<String> subscriber, String deviceId, String protocolVersion, String data) {
        // Sent as a POST; data and protocolVersion are passed through exactly as given, with no
        // encoding or checking in this method.
        BaseApi.getInstance().post("v1/device/data/raw/upload",
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .add("data", data)
                        .add("protocolVersion", protocolVersion)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), String.class).subscribe(subscriber);
    }

    /**
     * 获取床头的详情数据
     *
     * @param deviceId
     * @param time
     * @param queryFlag
     * @param paramId
     * @param onCompleteHandler
     */
    public static void getMattressDetailData(String deviceId, String time, int queryFlag, int paramId, BaseSubscriber<MatressDataModel> onCompleteHandler) {
        // The int arguments become strings by concatenation with an empty string, so queryFlag 1
        // is sent as "1". The time argument goes out under the key date, and the reply is parsed
        // into MatressDataModel.
        BaseApi.getInstance().get("v1/app/csleep/mattress/getMattressDetailData",
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .add("date", time)
                        .add("queryFlag", queryFlag + "")
                        .add("paramId", paramId + "")
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), MatressDataModel.class).subscribe(onCompleteHandler);
    }

    /**
     * 上报通用数据格式
     *
     * @param subscriber
     * @param deviceId
     * @param protocolVersion
     * @param json
     */
    public static void uploadCommonData(BaseSubscriber<String> subscriber, String deviceId, String protocolVersion, String json) {
        // dataType is fixed at "2" on every call, and json is sent as one string field, so the
        // caller must serialise its payload before calling.
        BaseApi.getInstance().post("v1/device/data/common/upload",
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .add("json", json)
                        .add("dataType", "2")
                        .add("protocolVersion", protocolVersion)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), String.class).subscribe(subscriber);
    }

    /**
     * 获取床垫的当前状态
     * @param subscriber
     * @param deviceId
     */
    public static void getLastMattressRawStatus(BaseSubscriber<SleepStatus> subscriber, String deviceId) {
        // Besides the request path, the same endpoint with a leading slash is passed to setPath
        // before the signature is requested; the reply is parsed as SleepStatus.
        BaseApi.getInstance().post("v1/app/csleep/mattress/getLastRawStatus",
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .setPath("/v1/app/csleep/mattress/getLastRawStatus")
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), SleepStatus.class).subscribe(subscriber);
    }

    /**
     * 获取床头的床头当前状态
     * @param subscriber
     * @param deviceId
     */
    public static void getLastSleepDeviceRawStatus(BaseSubscriber<SleepStatus> subscriber, String deviceId) {
        // Has the same shape as getLastMattressRawStatus but targets the sleep device endpoint.
        // The request path and the setPath value name the same endpoint, differing only by the
        // leading slash.
        BaseApi.getInstance().post("v1/app/csleep/sleepDevice/getLastRawStatus",
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .setPath("/v1/app/csleep/sleepDevice/getLastRawStatus")
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), SleepStatus.class).subscribe(subscriber);
    }

    /**
     * 获取某天是否有睡眠数据
     * @param onCompleteHandler
     * @param deviceId
     * @param date
     * @param path
     */
    public static void getMattressHaveData(BaseSubscriber<List<MattressHaveDataModel>> onCompleteHandler, String deviceId, String date, String path) {
        // The endpoint comes from the caller, so this one method can serve any path that takes
        // deviceId and date. The anonymous TypeToken subclass keeps List<MattressHaveDataModel>
        // available at runtime, which a class literal cannot express because generics are erased.
        BaseApi.getInstance().get(path,
                new HetParamsMerge()
                        .add("deviceId", deviceId)
                        .add("date", date)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams(), new TypeToken<List<MattressHaveDataModel>>() {
                }.getType()).subscribe(onCompleteHandler);
    }
}
