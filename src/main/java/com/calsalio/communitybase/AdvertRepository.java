/*
 * Fetches the advert list from the backend as an Rx Observable. The single method builds a GET
 * request through BaseApi with token, timestamp, signature and HTTPS flags turned on, adds two
 * fixed query values, and has the response parsed into AdvertModel objects.
 */
package com.calsalio.communitybase;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.component.activitys.model.AdvertModel;

import java.util.List;

import rx.Observable;

public class AdvertRepository implements BaseModel {

    /**
     * 获取广告
     */
    public Observable<List<AdvertModel>> getAdvertList() {
        // The path goes both into the request URL and into setPath on the parameter builder; the
        // anonymous TypeToken subclass keeps the generic List<AdvertModel> type available to Gson
        // at runtime.
        return BaseApi.getInstance().get("/app/it/chairdressing/operation/getOperationByAppId"
                , new HetParamsMerge().accessToken(true)
                        .setPath("/app/it/chairdressing/operation/getOperationByAppId")
                        .isHttps(true)
                        .timeStamp(true)
                        .sign(true)
                        .add("operationType", "2")
                        .add("appId", "30639")
                        .getParams()
                , new TypeToken<List<AdvertModel>>() {
                }.getType()
        );

    }
}
