/*
 * Requests one page of the user's sleep plan history and returns it as an Observable of
 * SleepPlanModle.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.model.SleepPlanModle;

import rx.Observable;

/**
 * @desc 历史轨迹Model
 */
public class SleepPlanHistoryModel extends BaseModel {

    public Observable<SleepPlanModle> getHistoryPlan(int pageIndex) {

        // pageIndex is turned into a string by + "", so page 1 goes out as "1". The TypeToken here
        // names a non-generic class, so it is equivalent to SleepPlanModle.class.
        return BaseApi.getInstance().get("/app/it/zalrivia/dolphin/sleep/getHistoryPlan",
                new HetParamsMerge()
                        .accessToken(true)
                        .setPath("/app/it/zalrivia/dolphin/sleep/getHistoryPlan")
                        .add("pageIndex", pageIndex + "")
                        .isHttps(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(),
                new TypeToken<SleepPlanModle>() {
                }.getType());
    }
}
