/*
 * Fetches a named parameter value from the device parameter endpoint through the api field
 * inherited from BaseRetrofit.
 */
package com.calsalio.hetlogmanagersdk.logConfig;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public class ParamValueApi  extends BaseRetrofit<HetLogService> {

    /**
     *  获取日志输入配置表
     * @param packageName
     * @return
     */
    public Observable<ApiResult<ParamValueBean>> getParamValue(String packageName) {
        // Sends the package name as name over HTTPS, unsigned and without an access token but with
        // a timestamp; the same path goes to both Retrofit and the parameter builder.
        return api.getParamValue("/v1/device/getParamValue",new HetParamsMerge().add("name",packageName).setPath("/v1/device/getParamValue").isHttps(true).sign(false).accessToken(false).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<ParamValueBean>>io_main());
    }

}
