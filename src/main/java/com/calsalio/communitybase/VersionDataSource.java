package com.calsalio.communitybase;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import rx.Observable;

/**
 * The latest released version of the app, from the cloud's upgrade service.
 */
public class VersionDataSource {

    /**
     * @param packageName the app's package, which the upgrade service knows the app by
     */
    public Observable<ApiResult<AppVersionBean>> getAppLatestVersion(String packageName) {
        String path = AppConstants.latestVersionUrl;
        HetParamsMerge params = new HetParamsMerge()
                .add("appType", "1")
                .add("version", AppConstants.upgradeVersion)
                .add("packageName", packageName);
        Type type = new TypeToken<ApiResult<AppVersionBean>>() {
        }.getType();
        return new HeTHttpApi().get(AppGlobalHost.getHost(), path, params.setPath(path)
                .isHttps(true).sign(false).accessToken(false).timeStamp(true).getParams(), type);
    }
}
