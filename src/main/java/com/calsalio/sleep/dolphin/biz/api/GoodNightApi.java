/*
 * Requests for the good-night feature: fetching a good-night entry, counting good-nights, adding
 * one with an optional location, and looking up a location from the caller's IP. Each call merges
 * its parameters with HetParamsMerge and posts or gets over HTTPS with a timestamp, decoding the
 * reply through a Gson TypeToken or as a String.
 */
package com.calsalio.sleep.dolphin.biz.api;

import android.text.TextUtils;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.sleep.dolphin.model.GoodNightModel;
import com.calsalio.sleep.dolphin.model.SayGoodNightModel;

import rx.Observable;

public class GoodNightApi extends BaseModel {

    public Observable<GoodNightModel> getNight(String appoint) {
        // The appoint argument is sent under the "macAddress" key.
        String path = "/app/it/zalrivia/night/getNight";
        return BaseApi.getInstance().post(path,
                new HetParamsMerge()
                        .accessToken(true)
                        .setPath(path)
                        .isHttps(true)
                        .timeStamp(true)
                        .sign(true)
                        .add("macAddress", appoint)
                        .getParams(),
                new TypeToken<GoodNightModel>() {
                }.getType());
    }

    public Observable<SayGoodNightModel> getNightTimes(String mac) {
        HetParamsMerge mergeParams = new HetParamsMerge();
        String path = "/app/it/zalrivia/night/getNightTimes";
        mergeParams.setPath(path).isHttps(true).timeStamp(true);
        // TextUtils.isEmpty covers null and "". For example, mac null sends method=1 with the
        // access token, while mac "AA" sends method=2 and macAddress=AA with no token. Neither
        // branch signs the request.
        if (TextUtils.isEmpty(mac) || TextUtils.equals("", mac)) {
            mergeParams.accessToken(true);
            mergeParams.add("method", "1");
        } else {
            mergeParams.add("method", "2");
            mergeParams.add("macAddress", mac);
        }

        return BaseApi.getInstance().post(path, mergeParams.getParams(),
                new TypeToken<SayGoodNightModel>() {
                }.getType());
    }

    public Observable<String> addNight(String mac, LocationBean locationBean) {
        String path = "/app/it/zalrivia/night/addNight";
        // The mac argument is sent as "nightDetail", and "source" is fixed at 3.
        HetParamsMerge mergeParams = new HetParamsMerge()
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .setPath(path)
                .sign(true)
                .add("nightDetail", mac)
                .add("source", "3")
                .timeStamp(true);
        // locationBean must not be null. The city is added only together with a non-empty
        // province, even if the city itself is empty.
        if (!TextUtils.isEmpty(locationBean.getProvince())) {
            mergeParams.add("province", locationBean.getProvince());
            mergeParams.add("city", locationBean.getCity());
        }
        return BaseApi.getInstance().post(path, mergeParams.getParams(), String.class);
    }

    public Observable<LocationBean> getLocation() {
        // GET with "city" fixed to "ip", which asks the server for a location rather than
        // supplying one.
        String path = "/app/it/zalrivia/location";
        return BaseApi.getInstance().get(
                path,
                new HetParamsMerge()
                        .accessToken(true)
                        .setPath(path)
                        .isHttps(true)
                        .timeStamp(true)
                        .sign(true)
                        .add("city", "ip")
                        .getParams(),
                new TypeToken<LocationBean>() {
                }.getType());
    }
}
