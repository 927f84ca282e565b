/*
 * Requests for a user's sleep profile: setting the sleep time list and the sleep labels, reading
 * sign-in information, checking for a sleep plan, and fetching the label and medal lists. Each
 * builds its parameters with HetParamsMerge over HTTPS with a timestamp and returns an Observable
 * of a String, a model or a TypeToken-decoded list.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.model.LabelBean;
import com.calsalio.sleep.dolphin.model.MedalModel;
import com.calsalio.sleep.dolphin.model.SignModel;

import java.util.List;

import rx.Observable;

public class UserSleepApi extends BaseModel {

    /**
     * 设置睡眠时间列表
     */
    public Observable<String> setSleepList(String id) {
        // Posts to the same endpoint as SleepTimeApi.setSleepTime, but sends the argument as
        // "list" with a timestamp and no path or signature.
        return BaseApi.getInstance().post("/app/it/zalrivia/dolphin/sleep/setSleepTime",
                new HetParamsMerge()
                        .accessToken(true)
                        .isHttps(true)
                        .timeStamp(true)
                        .add("list", id)
                        .getParams(), String.class);
    }

    /**
     * 设置用户标签
     */
    public Observable<String> setUserLabel(String id) {
        // The id argument is sent as "list"; the request is signed and carries the token.
        String path = "/app/it/zalrivia/sleepLabel/setUserLabel";
        return BaseApi.getInstance().post(path,
                new HetParamsMerge()
                        .accessToken(true)
                        .isHttps(true)
                        .setPath(path)
                        .add("list", id)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), String.class);
    }

    /**
     * 获取用户签到信息
     */
    public Observable<SignModel> getUserSignin() {
        // No arguments; the access token identifies whose sign-in data comes back.
        String path = "/app/it/zalrivia/signin/getUserSignin";
        return BaseApi.getInstance().post(path,
                new HetParamsMerge()
                        .setPath(path)
                        .accessToken(true)
                        .isHttps(true)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(), SignModel.class);
    }

    /**
     * 标识用户是否拥有睡眠计划
     */
    public Observable<String> isSleepPlan() {
        // Builds the same parameters as InviteApi.isSleepPlan, only in a different order.
        String path = "/app/it/zalrivia/dolphin/sleep/isSleepPlan";
        return BaseApi.getInstance().post(path,
                new HetParamsMerge()
                        .setPath(path)
                        .sign(true)
                        .accessToken(true)
                        .isHttps(true)
                        .timeStamp(true)
                        .getParams(), String.class);
    }

    /**
     * 获取标签列表
     */
    public Observable<List<LabelBean>> getLabelList() {
        String path = "/app/it/zalrivia/sleepLabel/getLabelList";
        // No access token is sent, and "categoryId" is fixed at 1.
        return BaseApi.getInstance().post(path,
                new HetParamsMerge()
                        .isHttps(true)
                        .add("categoryId", "1")
                        .setPath(path)
                        .timeStamp(true)
                        .sign(true)
                        .getParams(),
                new TypeToken<List<LabelBean>>() {
                }.getType());
    }

    public Observable<List<MedalModel>> getMedalList() {
        // GET with the token but no path or signature; the reply decodes as a list of medals.
        String path = "/app/it/zalrivia/operate/getMedalList";
        return BaseApi.getInstance().get(path,
                new HetParamsMerge()
                        .accessToken(true)
                        .isHttps(true)
                        .timeStamp(true)
                        .getParams(),
                new TypeToken<List<MedalModel>>() {
                }.getType());
    }

}
