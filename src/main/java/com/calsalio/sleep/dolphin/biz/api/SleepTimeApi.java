/*
 * Sends the user's fall-asleep and get-up times over HTTPS with the access token, returning the
 * raw String reply.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;

import rx.Observable;

/**
 * 睡眠时间设置接口
 */
public class SleepTimeApi extends BaseModel {

    /**
     * No timestamp, path or signature is set; UserSleepApi.setSleepList posts to the same endpoint
     * with a timestamp and a "list" field instead.
     */
    public Observable<String> setSleepTime(String sleepTime, String wakeTime) {
        return BaseApi.getInstance().post("/app/it/zalrivia/dolphin/sleep/setSleepTime",
                new HetParamsMerge()
                        .accessToken(true)
                        .isHttps(true)
                        .add("fallSleepTime", sleepTime)
                        .add("getUpTime", wakeTime)
                        .getParams(),
                String.class);
    }
}
