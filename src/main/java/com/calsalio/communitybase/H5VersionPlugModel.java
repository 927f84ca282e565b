/*
 * Requests the latest H5 plug version for one device through the Retrofit api provided by
 * BaseRetrofit.
 */
package com.calsalio.communitybase;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.mvp.api.H5VersionPlugApi;
import com.calsalio.h5.sdk.mvp.contract.H5VersionPlugContract;

import rx.Observable;

public class H5VersionPlugModel extends BaseRetrofit<H5VersionPlugApi> implements H5VersionPlugContract.Model
{

    @Override
    public Observable<ApiResult<JsDeviceVersionBean>> getH5VersionPlug(String productCode, String macAddress, String version)
    {
        String address = AppConstants.latestVersionUrl;
        // The MAC becomes deviceId, the product code becomes productId, and the current version
        // becomes curVersion. appType is fixed at "5", and AppConstants.upgradeVersion is added.
        // The request is flagged HTTPS, unsigned, and carrying access token and timestamp, and
        // RxSchedulers.io_main sets its threading.
        return api.getH5VersionPlug(address, new HetParamsMerge()
                .add("deviceId", macAddress)
                .add("productId", productCode)
                .add("curVersion", version)
                .add("appType", "5")
                .add("version", AppConstants.upgradeVersion)
                .setPath(address)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.io_main());
    }
}
