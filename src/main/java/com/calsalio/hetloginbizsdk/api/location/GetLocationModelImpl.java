/*
 * Builds the two location requests over Retrofit. Each method picks a path and lets HetParamsMerge
 * assemble HTTPS query parameters that carry an access token and a timestamp but no signature. It
 * then composes the call onto the io and main schedulers, so subscribers get their results on the
 * main thread.
 */
package com.calsalio.hetloginbizsdk.api.location;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.communitybase.AppJsonApiPaths;
import com.calsalio.hetloginbizsdk.bean.AppJsonFileBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;

import java.util.List;

import rx.Observable;

public class GetLocationModelImpl extends BaseRetrofit<GetLocationService>
        implements GetLocationContract.Model {

    @Override
    public Observable<ApiResult<List<AppJsonFileBean>>> appJsonFile() {
    	
     	String path = AppJsonApiPaths.APP_JSON_FILE;
        return api.appJsonFile(path, new HetParamsMerge().setPath(path)
                .isHttps(true).accessToken(true).timeStamp(true)
                .sign(false).getParams()).compose(RxSchedulers.<ApiResult<List<AppJsonFileBean>>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<LocationBean>> getLocation(String ip, String cityName) {

        // The path embeds the HTTP version reported by AppDelegate, so the endpoint follows
        // whatever version the app is configured with.
        String path = "/" + AppDelegate.getHttpVersion() + "/app/env/location";

        setProgressMessage(activity, ip, path);
        // This call goes through buildHttps() rather than the inherited api field. The ip reaches
        // only setProgressMessage, and the query carries just the city plus the merged token and
        // timestamp.
        return buildHttps().getLocation(path, new HetParamsMerge().add("city", cityName)
                .setPath(path)
                .isHttps(true).accessToken(true).timeStamp(true)
                .sign(false).getParams()).compose(RxSchedulers.<ApiResult<LocationBean>>apply_io_main());
    }


}
