/*
 * Queries sleep scenes, either paged or filtered by type only, and asks whether a given scene is
 * currently executing. All three methods issue GET requests through BaseApi and return
 * Observables. None of them set the https, access-token or sign options; only the timestamp option
 * is turned on.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

public class SleepSceneModel extends BaseModel {
    /**
     * 获取睡眠场景列表
     */
    public Observable<List<SleepingSceneModel>> getSceneList(String sceneIds, int sceneType, int page, int rows) {
        // page and rows are sent through String.valueOf, so page 1 with 20 rows goes out as "1"
        // and "20".
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/app/it/zalrivia/scene/getSceneList")
                .timeStamp(true)
                .add("sceneIds", sceneIds)
                .add("page", String.valueOf(page))
                .add("rows", String.valueOf(rows))
                .add("sceneType", String.valueOf(sceneType));
        Type type = new TypeToken<List<SleepingSceneModel>>() {
        }.getType();
        return BaseApi.getInstance().get("/app/it/zalrivia/scene/getSceneList", merge.getParams(), type);
    }

    /**
     * 获取睡眠场景列表
     */
    public Observable<List<SleepingSceneModel>> getSceneListByType(String sceneIds, int sceneType) {
        // Uses the same path as getSceneList but without page and rows, so the server receives no
        // paging parameters for this query.
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/app/it/zalrivia/scene/getSceneList")
                .add("sceneIds", sceneIds)
                .timeStamp(true)
                .add("sceneType", String.valueOf(sceneType));
        Type type = new TypeToken<List<SleepingSceneModel>>() {
        }.getType();
        return BaseApi.getInstance().get("/app/it/zalrivia/scene/getSceneList", merge.getParams(), type);
    }

    /**
     * 判断当前是否有，场景执行
     */
    public Observable<SleepingSceneModel> checkScene(int sceneId) {
        // The single scene id is sent as text, and the reply is parsed into one SleepingSceneModel
        // rather than a list.
        HetParamsMerge merge = new HetParamsMerge()
                .setPath("/app/it/zalrivia/scene/checkScene")
                .timeStamp(true)
                .add("sceneId", String.valueOf(sceneId));
        return BaseApi.getInstance().get("/app/it/zalrivia/scene/checkScene", merge.getParams(), SleepingSceneModel.class);
    }
}
