/*
 * Adds two POST calls that save a user's sleep times and chosen labels, on top of the label
 * queries inherited from LabelModel. Each returns the server reply as a String Observable.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.calsalio.basic.data.api.token.HetParamsMerge;

import rx.Observable;

/**
 * 睡眠时间标签Model
 */
public class SleepTimeLabelModel extends LabelModel {

    /**
     * /app/it/zalrivia/dolphin/sleep/setSleepTime
     * 设置用户睡眠时间
     */
    public Observable<String> setSleepTime(String list) {
        // Passes list unchanged and calls neither setPath nor sign, whereas setLabelUser sets
        // both.
        return BaseApi.getInstance().post("/app/it/zalrivia/dolphin/sleep/setSleepTime",
                new HetParamsMerge().accessToken(true)
                        .isHttps(true)
                        .add("list", list)
                        .timeStamp(true)
                        .getParams(), String.class);
    }

    /**
     * 设置标签
     */
    public Observable<String> setLabelUser(String list) {
        // Posts to the sleepLabel path, not the operate path that DolphinApiClient.setUserLabel
        // uses.
        return BaseApi.getInstance().post("/app/it/zalrivia/sleepLabel/setUserLabel",
                new HetParamsMerge().accessToken(true)
                        .isHttps(true)
                        .setPath("/app/it/zalrivia/sleepLabel/setUserLabel")
                        .add("list", list)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), String.class);
    }
}
