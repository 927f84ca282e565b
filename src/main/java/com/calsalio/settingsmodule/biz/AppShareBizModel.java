/*
 * Builds a GET request for app share information and returns it as an Observable that is parsed
 * into AppShareModel; SetupPresenter subscribes to it.
 */
package com.calsalio.settingsmodule.biz;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.settingsmodule.model.AppShareModel;

import rx.Observable;

public class AppShareBizModel extends BaseModel {

    /**
     * 获取分享信息 ("/app/it/zalrivia/article/getAppShare")
     */
    public Observable<AppShareModel> getAppShare(String token, boolean hasLogin) {
        // The token argument is sent as the "channel" parameter. The request is marked HTTPS,
        // timestamped and unsigned, and hasLogin is passed straight to accessToken().
        return BaseApi.getInstance().get("/app/it/zalrivia/article/getAppShare",
                new HetParamsMerge()
                        .add("channel", token)
                        .setPath("/app/it/zalrivia/article/getAppShare")
                        .isHttps(true)
                        .sign(false)
                        .timeStamp(true)
                        .accessToken(hasLogin)
                        .getParams(), AppShareModel.class);
    }
}
