/*
 * Fetches one page of the user's exchange records with a GET through the shared BaseApi and parses
 * the reply into ApiIntegralExchageRecordModel.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.sleep.dolphin.model.ApiIntegralExchageRecordModel;

import rx.Observable;

public class ExchangeRecordApi extends BaseModel {

    /**
     * 获取用户兑换记录
     *
     * @return
     */
    public Observable<ApiIntegralExchageRecordModel> getUserExchangeRecords(int pageIndex, int pageRows) {
        // No setPath or sign flag is set here; only the token, HTTPS and timestamp flags and the
        // two paging values go into the parameters.
        HetParamsMerge mMergeParams = new HetParamsMerge()
                .accessToken(true)
                .isHttps(true)
                .timeStamp(true)
                .add("pageIndex", pageIndex + "")
                .add("pageRows", pageRows + "");


        return BaseApi.getInstance().get("/app/it/zalrivia/userExchangeRecord/getUserExchangeRecords", mMergeParams.getParams(), ApiIntegralExchageRecordModel.class);
    }
}
