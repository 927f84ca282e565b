/*
 * Client for the sleep-label endpoints used by SleepLabelPresenter: one signed POST reads the
 * label list and one submits the user's labels. Both are returned as unsubscribed RxJava
 * Observables.
 */
package com.calsalio.sleep.dolphin.component.scene.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.model.LabelBean;

import java.util.List;

import rx.Observable;

public class SleepLabelModel2 extends BaseModel {

    /**
     * Sends no access token, only HTTPS, path, timestamp and signature; the TypeToken keeps the
     * LabelBean list type for parsing.
     */
    public Observable<List<LabelBean>> getLabelList() {
        return BaseApi.getInstance().post("/app/it/zalrivia/sleepLabel/getLabelList", new HetParamsMerge()
                .isHttps(true)
                .setPath("/app/it/zalrivia/sleepLabel/getLabelList")
                .timeStamp(true)
                .sign(true)
                .getParams(), new TypeToken<List<LabelBean>>() {
        }.getType());
    }

    /**
     * 提交标签信息
     */
    public Observable<String> setUserLabel(String jsonArray) {
        // Takes labels already serialized to a JSON array string; the server's reply comes back as
        // a raw String.
        return BaseApi.getInstance().post("/app/it/zalrivia/sleepLabel/setUserLabel", new HetParamsMerge()
                .accessToken(true)
                .isHttps(true)
                .setPath("/app/it/zalrivia/sleepLabel/setUserLabel")
                .add("list", jsonArray)
                .timeStamp(true)
                .sign(true)
                .getParams(), String.class);
    }
}
