/*
 * Builds the message-service GET requests used by the SDK and returns them as Observables for the
 * caller to subscribe to. Each call assembles a versioned path and fills a fresh HetParamsMerge
 * with its query values and flags. It then hands host, path, parameters and a Gson Type to
 * HeTHttpApi, which parses the response into ApiResult.
 */
package com.calsalio.message.sdk.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

/**
 * @desc 消息数据来源
 */
public class MessageDataSource {

    /**
     * Created on first use and shared process-wide; getInstance double-checks under a class lock
     * so concurrent first calls build only one.
     */
    private static MessageDataSource instance;

    public static MessageDataSource getInstance() {
        if (instance == null) {
            synchronized (MessageDataSource.class) {
                if (instance == null) {
                    instance = new MessageDataSource();
                }
            }
        }
        return instance;
    }

    private MessageDataSource() {
    }

    /**
     * 消息类型列表
     */
    public Observable<ApiResult<List<MessageTypeBean>>> getMsgTypeList() {

        // The path segment after the slash is the HTTP version reported by AppDelegate, so the
        // route follows the version the host app is configured with.
        String url = "" + "/" + AppDelegate.getHttpVersion() + "/app/cms/message/getMsgTypeList";

        HetParamsMerge paramsMerge = new HetParamsMerge();
        HeTHttpApi httpApi = new HeTHttpApi();

        // The anonymous TypeToken subclass keeps the full generic type, which a class literal
        // would lose to erasure, so the list's element type is known when parsing.
        Type type = new TypeToken<ApiResult<List<MessageTypeBean>>>() {
        }.getType();
        // The type list always sends an access token and a timestamp and is never signed.
        return httpApi.<ApiResult<List<MessageTypeBean>>>get(AppGlobalHost.getHost(), url, paramsMerge.setPath(url).isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams(), type);
    }

    /**
     * 获取消息详情
     *
     * @param messageId 消息id
     */
    public Observable<ApiResult<MessageBean>> getMsgDetail(String messageId) {
        String url = "" + "/" + AppDelegate.getHttpVersion() + "/app/cms/message/get";

        HetParamsMerge paramsMerge = new HetParamsMerge();
        // An empty or null id is left out rather than rejected; HetMsgManager.openMessage checks
        // the id before calling.
        if (!TextUtils.isEmpty(messageId)) {
            paramsMerge.add("messageId", messageId);
        }
        paramsMerge.add("version","1.1");
        HeTHttpApi httpApi = new HeTHttpApi();
        // The token is attached only for a logged-in user, so a logged-out caller still sends the
        // request, just without a token.
        boolean isLogin = TokenManager.getInstance().isLogin();

        Type type = new TypeToken<ApiResult<MessageBean>>() {
        }.getType();
        return httpApi.<ApiResult<MessageBean>>get(AppGlobalHost.getHost(), url, paramsMerge.setPath(url).isHttps(true).sign(false).accessToken(isLogin).timeStamp(true).getParams(), type);
    }
}
