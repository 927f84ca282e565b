/*
 * Builds the query for the article-share endpoint and returns the server reply as an Observable of
 * AppShareModel, with the app id sent as channel.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.model.AppShareModel;

import rx.Observable;

/**
 * 文章分享
 */
public class ArticleShareModel extends BaseModel {

    public Observable<AppShareModel> getAppShare(String appId, boolean isTest) {
        HetParamsMerge merge = new HetParamsMerge();
        // The same path string goes to setPath and to the GET request, sign is switched off, and
        // the caller's isTest alone decides the accessToken option.
        merge.add("channel", appId)
                .setPath("/app/it/zalrivia/article/getAppShare")
                .isHttps(true)
                .sign(false)
                .timeStamp(true)
                .accessToken(isTest);
        return BaseApi.getInstance().get("/app/it/zalrivia/article/getAppShare", merge.getParams(), AppShareModel.class);
    }
}
