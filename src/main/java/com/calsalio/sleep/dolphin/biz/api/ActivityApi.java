/*
 * Requests for the popup activity shown in the app and for reporting statistics about it, both
 * over HTTPS with a timestamp and access token.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.model.ActivityModel;

import rx.Observable;

public class ActivityApi extends BaseModel {

    public Observable<ActivityModel> getPopupWindow() {
        String path = "/app/it/zalrivia/popup/window/getPopupWindow";
        // This GET uses signget rather than sign for its signature.
        return BaseApi.getInstance().get(path,
                new HetParamsMerge()
                        .setPath(path)
                        .accessToken(true)
                        .isHttps(true)
                        .timeStamp(true)
                        .signget(true)
                        .getParams(),
                ActivityModel.class);
    }

    public Observable<String> reportStatistics(String id) {
        String path = "/app/it/zalrivia/popup/window/setStatistics";
        // Signed POST that reports the given id as "activityId"; the reply is returned as a
        // String.
        return BaseApi.getInstance().post(path,
                new HetParamsMerge()
                        .setPath(path)
                        .sign(true)
                        .add("activityId",id)
                        .accessToken(true)
                        .isHttps(true)
                        .timeStamp(true)
                        .getParams(),
                String.class);
    }
}
