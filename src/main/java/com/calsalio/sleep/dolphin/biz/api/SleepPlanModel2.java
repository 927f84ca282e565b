/*
 * Checks whether a sleep plan has been set, reads the current plan and saves a new one, each as a
 * POST through BaseApi that returns an Observable.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.calsalio.basemodule.model.SleepScheduleModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;

import rx.Observable;

public class SleepPlanModel2 extends BaseModel {

    /**
     * 是否已经设置过睡眠计划
     */
    public Observable<String> isSleepPlan() {
        // The reply is kept as a raw String, and no parameters besides the option flags are sent.
        return BaseApi.getInstance().post("/app/it/zalrivia/dolphin/sleep/isSleepPlan",
                new HetParamsMerge().setPath("/app/it/zalrivia/dolphin/sleep/isSleepPlan")
                        .accessToken(true)
                        .isHttps(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), String.class);
    }

    /**
     * 获取睡眠计划
     */
    public Observable<SleepScheduleModel> getSleepPlan() {
        // Uses the same options as isSleepPlan, but the reply is parsed into SleepScheduleModel.
        return BaseApi.getInstance().post("/app/it/zalrivia/dolphin/sleep/getSleepPlan",
                new HetParamsMerge().setPath("/app/it/zalrivia/dolphin/sleep/getSleepPlan")
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), SleepScheduleModel.class);

    }

    /**
     * 设置睡眠计划
     */
    public Observable<String> setSleepPlan(String getUpPlan, String fallSleepPlan, String dataTime) {
        // The signature takes getUpPlan first, but the parameters are added in the order
        // fallSleepPlan, getUpPlan, dataTime, so callers must pass the getUpPlan value as the
        // first argument. Unlike the two methods above, this request sets no sign option.
        return BaseApi.getInstance().post("app/it/zalrivia/dolphin/sleep/setSleepPlan",
                new HetParamsMerge().setPath("app/it/zalrivia/dolphin/sleep/setSleepPlan")
                        .isHttps(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .add("fallSleepPlan", fallSleepPlan)
                        .add("getUpPlan", getUpPlan)
                        .add("dataTime", dataTime)
                        .getParams(), String.class);
    }
}
