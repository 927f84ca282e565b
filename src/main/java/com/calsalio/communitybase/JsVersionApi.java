/*
 * Fetches version information through two static GET requests, built the same way as
 * DeviceApiService builds its requests. Each fills a HetParamsMerge with a fixed appType, sends it
 * with HeTHttpApi to the AppGlobalHost host, and parses the reply into a JsCommVersionBean or
 * JsDeviceVersionBean. Paths and the requested version come from AppConstants. The class holds no
 * state, so the methods can be called in any order.
 */
package com.calsalio.communitybase;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.JsCommVersionBean;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;

import java.lang.reflect.Type;
import java.util.TreeMap;

import rx.Observable;

public class JsVersionApi {

    /**
     * Sends appSign with appType "6". Unlike getJsDeviceVersion, it passes accessToken(false).
     */
    public  static Observable<ApiResult<JsCommVersionBean>> getJsCommVersion(String appSign){
        String path = AppConstants.upgradeUrl;
        TreeMap<String, String> treeMap = new HetParamsMerge()
                .add("appSign",appSign)
                .add("appType","6")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams();
        Type type = new TypeToken<ApiResult<JsCommVersionBean>>(){}.getType();
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, treeMap, type);
    }

    /**
     * Sends deviceId, productId and curVersion unchecked, with appType "5",
     * AppConstants.upgradeVersion as version and accessToken(true).
     */
    public  static Observable<ApiResult<JsDeviceVersionBean>> getJsDeviceVersion(String productId,String deviceId,String curVersion){
        String path = AppConstants.latestVersionUrl;
        TreeMap<String, String> treeMap = new HetParamsMerge()
                .add("deviceId",deviceId)
                .add("productId",productId)
                .add("curVersion",curVersion)
                .add("appType","5")
                .add("version",AppConstants.upgradeVersion)//版本号
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .setPath(path)
                .getParams();
        Type type = new TypeToken<ApiResult<JsDeviceVersionBean>>(){}.getType();
        return new HeTHttpApi().get(AppGlobalHost.getHost(),path, treeMap, type);
    }
}
