/*
 * Wraps the scene and sleep-label server endpoints as RxJava Observables. Each method builds a
 * parameter map with HetParamsMerge, adding a timestamp and, for the POST calls, an access token
 * and HTTPS flag. Each method then passes the map to the BaseApi singleton with the type the
 * response should be parsed into. The Observable is returned unsubscribed, and the class keeps no
 * state between calls.
 */
package com.calsalio.sleep.dolphin.component.scene.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;

import java.util.List;

import rx.Observable;

public class SceneModel extends BaseModel {


    /**
     * Same query as getSceneList plus paging; the ints are sent as text, so page 2 of 10 rows goes
     * out as page=2 and rows=10. The anonymous TypeToken subclass keeps the
     * List<SleepingSceneModel> element type, which erasure would otherwise lose.
     */
    public Observable<List<SleepingSceneModel>> getPagedSceneList(String ids, int type, int pageNu, int cnt) {
        return BaseApi.getInstance().get("/app/it/zalrivia/scene/getSceneList",
                new HetParamsMerge()
                        .setPath("/app/it/zalrivia/scene/getSceneList")
                        .timeStamp(true)
                        .add("sceneIds", ids)
                        .add("page", String.valueOf(pageNu))
                        .add("rows", String.valueOf(cnt))
                        .add("sceneType", String.valueOf(type))
                        .getParams(),
                new TypeToken<List<SleepingSceneModel>>() {
                }.getType());
    }

    /**
     * Sends the labels as a JSON array string in the list parameter; the request is signed and
     * carries the access token.
     */
    public Observable<String> setUserLabel(String jsonArray) {
        return BaseApi.getInstance().post("/app/it/zalrivia/sleepLabel/setUserLabel", new HetParamsMerge()
                .accessToken(true)
                .isHttps(true)
                .setPath("/app/it/zalrivia/sleepLabel/setUserLabel")
                .add("list", jsonArray)
                .timeStamp(true)
                .sign(true)
                .getParams(), String.class);
    }


    /**
     * Unpaged variant: the same query without page and rows.
     */
    public Observable<List<SleepingSceneModel>> getSceneList(String scenceIds, int type) {
        return BaseApi.getInstance().get("/app/it/zalrivia/scene/getSceneList",
                new HetParamsMerge()
                        .setPath("/app/it/zalrivia/scene/getSceneList")
                        .add("sceneIds", scenceIds)
                        .timeStamp(true)
                        .add("sceneType", String.valueOf(type))
                        .getParams(),
                new TypeToken<List<SleepingSceneModel>>() {
                }.getType());
    }

    /**
     * Fetches a single scene by id, parsed straight into one SleepingSceneModel.
     */
    public Observable<SleepingSceneModel> checkScene(int scenceId) {
        return BaseApi.getInstance().get("/app/it/zalrivia/scene/checkScene",
                new HetParamsMerge()
                        .setPath("/app/it/zalrivia/scene/checkScene")
                        .timeStamp(true)
                        .add("sceneId", String.valueOf(scenceId))
                        .getParams(),
                SleepingSceneModel.class);
    }

    /**
     * 设置睡眠时间
     */
    public Observable<String> uploadSleepDurations(String jsonArray) {
        // Unlike setUserLabel, this POST neither sets a path nor asks for a signature; the JSON
        // array string goes in list.
        return BaseApi.getInstance().post("/app/it/zalrivia/dolphin/sleep/setSleepTime", new HetParamsMerge()
                .accessToken(true)
                .isHttps(true)
                .add("list", jsonArray)
                .timeStamp(true)
                .getParams(), String.class);
    }

}
