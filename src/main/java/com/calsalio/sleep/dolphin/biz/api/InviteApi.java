/*
 * Requests behind the invite and sleep-plan features: the dolphin cove list, the office time, and
 * whether the user has a sleep plan. Each builds its parameters with HetParamsMerge and returns an
 * Observable of the decoded reply.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.model.BayActivityModel;

import java.util.List;

import rx.Observable;

public class InviteApi extends BaseModel {

    public Observable<List<BayActivityModel>> getDolphinCoveList() {
        String path = "/app/it/zalrivia/invite/getDolphinCoveList";
        // Signed, but sent without the access token, so no logged-in user is needed; the reply
        // decodes as a list through a TypeToken.
        return BaseApi.getInstance().get(path,
                new HetParamsMerge()
                        .setPath(path)
                        .isHttps(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(),
                new TypeToken<List<BayActivityModel>>() {
                }.getType());
    }

    public Observable<String> getOfficeTime() {
        // Neither signed nor token-bearing; only HTTPS and a timestamp are set, and the reply is a
        // String.
        String path = "app/it/zalrivia/dolphin/sleep/getOfficeTime";
        return BaseApi.getInstance().get(path,
                new HetParamsMerge()
                        .setPath(path)
                        .isHttps(true)
                        .timeStamp(true)
                        .getParams(), String.class);
    }

    /**
     * 标识用户是否拥有睡眠计划
     */
    public Observable<String> isSleepPlan() {
        // Builds the same parameters as UserSleepApi.isSleepPlan for the same endpoint.
        String path = "/app/it/zalrivia/dolphin/sleep/isSleepPlan";
        return BaseApi.getInstance().post(path,
                new HetParamsMerge()
                        .setPath(path)
                        .accessToken(true)
                        .isHttps(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), String.class);
    }
}
