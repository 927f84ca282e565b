/*
 * Builds the two network requests behind the invite screen. Each request carries a deviceId or
 * messageId parameter, its path, an access token and a timestamp, and is composed with
 * RxSchedulers.io_main before it is returned.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.api.MessageApi;

import rx.Observable;

public class MsgDeviceModel extends BaseRetrofit<MessageApi> implements MsgDeviceContract.Model {

    @Override
    public Observable<ApiResult> deviceAgree(String deviceId) {
        String url = "/v1/device/auth/agree";
        // Only the agree request sets a progress message and asks for a signature; the update
        // request below sets neither.
        setProgressMessage(activity, "", url);
        return api.deviceAgree(url, new HetParamsMerge()
                .add("deviceId", deviceId)
                .setPath(url)
                .isHttps(true)
                .sign(true)
                .accessToken(true)
                .timeStamp(true).getParams()
        ).compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult> updateMsg(String msgId) {
        String url = "/v1/app/cms/message/update";
        return api.updateMsg(url, new HetParamsMerge()
                .add("messageId", msgId)
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true).getParams()
        ).compose(RxSchedulers.<ApiResult>io_main());
    }
}
