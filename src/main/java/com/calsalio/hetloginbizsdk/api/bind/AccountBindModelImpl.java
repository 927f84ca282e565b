/*
 * Builds the two account-binding requests, fetching a verification code and submitting account,
 * password and code, as parameter maps and hands them to the inherited service `api`. The maps
 * carry signing, timestamp and access-token flags. Each method passes one path both as the request
 * target and to setPath, then applies the project's scheduler transformer before returning the
 * Observable.
 */
package com.calsalio.hetloginbizsdk.api.bind;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.communitybase.ApiPaths;

import rx.Observable;

public class AccountBindModelImpl extends BaseRetrofit<AccountBindService> implements AccountBindContract.AccountBindModel {


    @Override
    public Observable<ApiResult<String>> getBindVeriCode(String type, String account) {
        // Reading the path once keeps the URL and the value given to setPath identical.
        String path = ApiPaths.AccountBind.GET_VERI_CODE;
        return api.getBindVeriCode(path,
                new HetParamsMerge()
                        .add("account", account)
                        .add("version", "1.1")
                        .setPath(path)
                        .isHttps(true)
                        .sign(true)
                        .timeStamp(true)
                        .accessToken(true)
                        .getParams()
        ).compose(RxSchedulers.apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> setBindAccount(String type, String account, String password, String code) {
        // Unlike the code request, this sends no version parameter, though the same flags are set.
        String path = ApiPaths.AccountBind.SET_ACCOUNT;
        return api.setBindAccount(path,
                new HetParamsMerge().add("account", account)
                        .add("password", password)
                        .add("code", code)
                        .isHttps(true)
                        .sign(true)
                        .setPath(path)
                        .timeStamp(true)
                        .accessToken(true)
                        .getParams()
        ).compose(RxSchedulers.apply_io_main());
    }
}
