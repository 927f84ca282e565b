package com.calsalio.communitybase;

import com.calsalio.mattressdevs.model.MatressDataModel;

import rx.Subscriber;

/**
 * Cloud requests of the 3A mattress screen; see MattressApi.
 */
public class MattressDataApi {

    public static void getHistory(String deviceId, String date, int queryFlag, int paramId, Subscriber<MatressDataModel> subscriber) {
        MattressApi.getHistoryData(deviceId, date, queryFlag, paramId, subscriber);
    }

    public static void uploadRealTime(Subscriber<String> subscriber, String deviceId, String protocolVersion, String data) {
        MattressApi.uploadRealTimeData(subscriber, deviceId, protocolVersion, data);
    }

    public static void getRawData(String deviceId, Subscriber<String> subscriber) {
        MattressApi.getRawData(deviceId, subscriber);
    }
}
