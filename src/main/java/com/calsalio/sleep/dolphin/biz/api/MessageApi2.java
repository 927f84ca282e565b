/*
 * Loads a single message by id with a GET to the message endpoint and picks the parameter set
 * according to login state.
 */
package com.calsalio.sleep.dolphin.biz.api;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.mvp.model.BaseModel;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.message.sdk.bean.MessageBean;

import rx.Observable;

public class MessageApi2 extends BaseModel {

    public Observable<MessageBean> getMessage(String messageId) {
        // Both branches send the same messageId and version 1.1 without a sign flag. Only the
        // logged-in branch adds accessToken(true), so a logged-out call goes out without the token
        // flag.
        if (LoginModelImpl.isLogin()) {
            return BaseApi.getInstance().get(
                    "/app/it/zalrivia/message/get", new HetParamsMerge().setPath("/app/it/zalrivia/message/get")
                            .add("messageId", messageId)
                            .add("version", "1.1")
                            .isHttps(true)
                            .accessToken(true)
                            .timeStamp(true)
                            .getParams(), MessageBean.class
            );
        } else {
            // This is the same request without accessToken, so any change to the path or fields
            // has to be made in both branches.
            return BaseApi.getInstance().get(
                    "/app/it/zalrivia/message/get", new HetParamsMerge().setPath("/app/it/zalrivia/message/get")
                            .add("messageId", messageId)
                            .add("version", "1.1")
                            .isHttps(true)
                            .timeStamp(true)
                            .getParams(), MessageBean.class
            );
        }
    }
}
