package com.calsalio.communitybase;

import com.calsalio.mattressdevs.model.MatressDataModel;
import com.calsalio.mattressdevs.model.SleepStatus;

import rx.Subscriber;

/**
 * Cloud requests of the sleep belt screens; see MattressApi.
 */
public class SleepDataApi {

    public static void uploadRealTimeData(Subscriber<String> subscriber, String deviceId, String protocolVersion, String data) {
        MattressApi.uploadRealTimeData(subscriber, deviceId, protocolVersion, data);
    }

    public static void getDayReport(String deviceId, String date, int queryFlag, int paramId, Subscriber<MatressDataModel> subscriber) {
        MattressApi.getHistoryData(deviceId, date, queryFlag, paramId, subscriber);
    }

    public static void getDeviceState(String deviceId, Subscriber<String> subscriber) {
        MattressApi.getRawData(deviceId, subscriber);
    }

    public static void getLatestRealTimeData(String deviceId, Subscriber<String> subscriber) {
        MattressApi.getRealTimeData(deviceId, subscriber);
    }

    public static void getSleepStatus(Subscriber<SleepStatus> subscriber, String deviceId) {
        MattressApi.getSleepStatus(subscriber, deviceId);
    }

    public static void getPillowSleepStatus(Subscriber<SleepStatus> subscriber, String deviceId) {
        MattressApi.getSleepStatus(subscriber, deviceId);
    }
}
