package com.calsalio.communitybase;

import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.mattressdevs.model.MatressDataModel;
import com.calsalio.mattressdevs.model.MattressHaveDataModel;
import com.calsalio.mattressdevs.model.SleepStatus;
import com.google.gson.reflect.TypeToken;
import com.zalrivia.library.basecore.http.api.BaseApi;

import java.util.List;

import rx.Subscriber;

/**
 * Cloud requests of the sleep mattress and pillow screens: the night report, the latest frames
 * the device uploaded, the sleep state, the days that have data, and uploading a real-time
 * frame. Each result goes to the given subscriber.
 */
public class MattressApi {
    static final String PATH_DETAIL = "/v4/app/csleep/sleepDevice/getDetailData";
    static final String PATH_RAW_UPLOAD = "/v1/device/data/raw/upload";
    static final String PATH_RAW_GET = "/v1/device/data/raw/get";
    static final String PATH_DATA_GET = "/v1/device/data/get";
    static final String PATH_SLEEP_STATUS = "/v1/app/csleep/sleepDevice/getSleepStatus";

    private static HetParamsMerge params(String path) {
        return new HetParamsMerge().setPath(path).sign(true).timeStamp(true).accessToken(true);
    }

    /**
     * The report of one night.
     *
     * @param queryFlag which day relative to date to read (0 that day)
     * @param paramId   the report part (0 all)
     */
    public static void getHistoryData(String deviceId, String date, int queryFlag, int paramId,
                                      Subscriber<MatressDataModel> subscriber) {
        BaseApi.getInstance().get(PATH_DETAIL, params(PATH_DETAIL)
                .add("deviceId", deviceId)
                .add("date", date)
                .add("queryFlag", String.valueOf(queryFlag))
                .add("paramId", String.valueOf(paramId))
                .getParams(), MatressDataModel.class).subscribe(subscriber);
    }

    /**
     * Uploads one real-time frame (JSON) received over BLE.
     */
    public static void uploadRealTimeData(Subscriber<String> subscriber, String deviceId, String protocolVersion, String data) {
        BaseApi.getInstance().post(PATH_RAW_UPLOAD, params(PATH_RAW_UPLOAD)
                .add("deviceId", deviceId)
                .add("data", data)
                .add("protocolVersion", protocolVersion)
                .getParams(), String.class).subscribe(subscriber);
    }

    /**
     * The latest raw frame the device uploaded, as JSON (battery, status).
     */
    public static void getRawData(String deviceId, Subscriber<String> subscriber) {
        BaseApi.getInstance().get(PATH_RAW_GET, params(PATH_RAW_GET)
                .add("deviceId", deviceId)
                .getParams(), String.class).subscribe(subscriber);
    }

    /**
     * The latest real-time data of the device, as JSON (heart and breath rates).
     */
    public static void getRealTimeData(String deviceId, Subscriber<String> subscriber) {
        BaseApi.getInstance().get(PATH_DATA_GET, params(PATH_DATA_GET)
                .add("deviceId", deviceId)
                .getParams(), String.class).subscribe(subscriber);
    }

    public static void getLastRealTimeData(String deviceId, Subscriber<String> subscriber) {
        getRealTimeData(deviceId, subscriber);
    }

    /**
     * Whether the user on the device is awake, asleep or away.
     */
    public static void getSleepStatus(Subscriber<SleepStatus> subscriber, String deviceId) {
        BaseApi.getInstance().get(PATH_SLEEP_STATUS, params(PATH_SLEEP_STATUS)
                .add("deviceId", deviceId)
                .getParams(), SleepStatus.class).subscribe(subscriber);
    }

    public static void getDeviceSleepStatus(Subscriber<SleepStatus> subscriber, String deviceId) {
        getSleepStatus(subscriber, deviceId);
    }

    /**
     * The days of a month that have a report, from the calendar's data url.
     */
    public static void getDataDays(Subscriber<List<MattressHaveDataModel>> subscriber, String deviceId, String month, String url) {
        BaseApi.getInstance().<List<MattressHaveDataModel>>get(url, params(url)
                .add("deviceId", deviceId)
                .add("month", month)
                .getParams(), new TypeToken<List<MattressHaveDataModel>>() {
        }.getType()).subscribe(subscriber);
    }
}
