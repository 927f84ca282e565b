/*
 * Builds each message-list server request. A HetParamsMerge collects the parameters plus per-call
 * HTTPS, signing, access-token and timestamp flags, and its params go to the MessageApi method for
 * the same path. The returned Observable is composed with RxSchedulers.io_main.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import android.text.TextUtils;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.api.MessageApi;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

import rx.Observable;

public class MsgListModel extends BaseRetrofit<MessageApi> implements MsgListContract.Model  {


    @Override
    public Observable<ApiResult<MessageListByPageBean>> getListByPage(String messageId, String messageType, String pageRows) {
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        // TextUtils.isEmpty covers both null and empty, so a blank messageId is left out of the
        // params entirely. messageType and pageRows are always added.
        if (!TextUtils.isEmpty(messageId)) {
            hetParamsMerge.add("messageId", messageId);
        }
        hetParamsMerge.add("messageType", messageType);
        hetParamsMerge.add("pageRows", pageRows);
        // The path string appears both in setPath and in the api call, so an endpoint change needs
        // both edited.
        hetParamsMerge.setPath("/v1/app/cms/message/getListByPage").isHttps(true).sign(false).accessToken(true).timeStamp(true);
        return api.getListByPage("/v1/app/cms/message/getListByPage", hetParamsMerge.getParams()).compose(RxSchedulers.<ApiResult<MessageListByPageBean>>io_main());
    }


    @Override
    public Observable<ApiResult<DeviceDetailBean>> getBydeviceId(String deviceId) {
        // Registers an empty progress message for this path before the request is built. Only
        // delete passes caller-supplied text.
        setProgressMessage(activity, "", "/v1/device/product/getBydeviceId");
        return api.getBydeviceId("/v1/device/product/getBydeviceId", new HetParamsMerge().add("deviceId", deviceId).setPath("/v1/device/product/getBydeviceId").isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult<DeviceDetailBean>>io_main());
    }

    @Override
    public Observable<ApiResult> delete(String msg, String messageId) {
        // msg is used only for setProgressMessage and is never added to the request parameters.
        setProgressMessage(activity, msg, "/v1/app/cms/message/delete");
        return api.delete("/v1/app/cms/message/delete", new HetParamsMerge().add("messageId", messageId).setPath("/v1/app/cms/message/delete").isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult> agreeFriend(String friendId) {
        setProgressMessage(activity, "", "/v1/friend/agree");
        // Unlike every other call in this class, the friend-agree request is built with
        // sign(true).
        return api.agreeFriend("/v1/friend/agree", new HetParamsMerge().add("friendId", friendId).setPath("/v1/friend/agree").isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult> msgReaded(String messageId) {
        setProgressMessage(activity, "", "/v1/app/cms/message/msgReaded");
        // This is the only request here built with accessToken(false).
        return api.msgReaded("/v1/app/cms/message/msgReaded", new HetParamsMerge().add("messageId", messageId).setPath("/v1/app/cms/message/msgReaded").isHttps(true).sign(false).accessToken(false).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

    @Override
    public Observable<ApiResult> updateMsg(String messageId) {
        // Like getListByPage, this call registers no progress message. Otherwise it uses the same
        // flags as delete.
        return api.updateMsg("/v1/app/cms/message/update", new HetParamsMerge().add("messageId", messageId).setPath("/v1/app/cms/message/update").isHttps(true).sign(false).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.<ApiResult>io_main());
    }

}
