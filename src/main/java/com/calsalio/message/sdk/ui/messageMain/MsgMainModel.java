/*
 * Retrofit-backed model that turns the two contract calls into MessageApi requests. Each request
 * is built with HetParamsMerge as an HTTPS, unsigned, timestamped call and is composed through
 * RxSchedulers.io_main.
 */
package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.api.MessageApi;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;

import rx.Observable;

public class MsgMainModel extends BaseRetrofit<MessageApi> implements MsgMainContract.Model {


    @Override
    public Observable<ApiResult<MessageBean>> getMsgDetail(String id) {
        // The access token is attached to the detail request only when TokenManager reports a
        // login, so signed-out calls go without one.
        boolean hasLogin = TokenManager.getInstance().isLogin();

        // The path is passed both to the API method and to setPath, together with the message id
        // and a fixed version of 1.1.
        return api.getMsgDetail("/v1/app/cms/message/get",new HetParamsMerge()
                .add("messageId", id)
                .add("version", "1.1")
                .setPath("/v1/app/cms/message/get")
                .isHttps(true)
                .sign(false)
                .accessToken(hasLogin)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<MessageBean>>io_main());

    }
    @Override
    public Observable<ApiResult<List<MessageTypeBean>>> getMsgTypeList() {
        // A progress message keyed by this path is registered for the activity before the request
        // is built.
        setProgressMessage(activity, "", "/v1/app/cms/message/getMsgTypeList");
        // Unlike the detail call, the type list always asks for an access token.
        return api.getMsgTypeList("/v1/app/cms/message/getMsgTypeList", new HetParamsMerge()
                .setPath("/v1/app/cms/message/getMsgTypeList")
                .isHttps(true)
                .sign(false)
                .accessToken(true)
                .timeStamp(true)
                .getParams()).compose(RxSchedulers.<ApiResult<List<MessageTypeBean>>>io_main());
    }



}
