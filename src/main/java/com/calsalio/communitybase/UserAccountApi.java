/*
 * Provides the user-account requests as RxJava Observables from one lazily created instance. Each
 * call builds its own HeTHttpApi and parameter set for the current host, marks the request for
 * https, signing, access token and timestamp, and gives Gson the full generic result type through
 * a TypeToken.
 */
package com.calsalio.communitybase;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginuisdk.ui.helper.UrlConstants;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

/**
 * <b>Description:用户账号的接口获取类</b>
 */
public class UserAccountApi {

    private static UserAccountApi instance;
    private UserAccountApi() {

    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static UserAccountApi getInstance() {
        if (instance == null) {
            synchronized (UserAccountApi.class) {
                if (instance == null) {
                    instance = new UserAccountApi();

                }
            }
        }
        return instance;
    }

    public Observable<ApiResult<HetUserInfoBean>> getUserInfo() {

        String url = UrlConstants.UserUrls.USER_INFO;

        HetParamsMerge paramsMerge = new HetParamsMerge();

        HeTHttpApi hHttpApi = new HeTHttpApi();

        // The anonymous TypeToken subclass keeps the generic ApiResult type that erasure would
        // otherwise drop, so the body can be parsed into HetUserInfoBean.
        Type type = new TypeToken<ApiResult<HetUserInfoBean>>() {
        }.getType();

        return  hHttpApi.get(HostConfig.getCurrentHost(), url, paramsMerge.setPath(url).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 获取所有第三方授权登陆互联互通账号
     * @return
     */
    public Observable<ApiResult<List<AccountsBindedBean>>> getBindedAccounts(){

        String url = UrlConstants.AccountUrls.BINDED_ACCOUNTS;

        HetParamsMerge paramsMerge = new HetParamsMerge();

        HeTHttpApi hHttpApi = new HeTHttpApi();

        Type type = new TypeToken<ApiResult<List<AccountsBindedBean>>>() {
        }.getType();

        // Unlike getUserInfo, this request is sent as a POST.
        return hHttpApi.post(HostConfig.getCurrentHost(), url, paramsMerge.setPath(url).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams(), type);

    }
}
