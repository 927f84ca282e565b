/*
 * Fetches the user's points records of one type as a list of JifenBean, posted through the shared
 * BaseApi with the token, timestamp and sign flags.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.model.JifenBean;

import java.util.List;

import rx.Observable;

public class UserPointListApi extends BaseModel {

    /**
     * 获取积分流水
     *
     * @return
     */
    public Observable<List<JifenBean>> getUserPointList(int type) {
        // type is sent as decimal text with no range check, and the TypeToken below keeps the
        // JifenBean element type for list parsing.
        HetParamsMerge mMergeParams = new HetParamsMerge()
                .setPath("/app/it/zalrivia/point/getUserPointList")
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true).sign(true)
                .add("type",type+"");


        return BaseApi.getInstance().post("/app/it/zalrivia/point/getUserPointList", mMergeParams.getParams(), new TypeToken<List<JifenBean>>() {
        }.getType());
    }
}
