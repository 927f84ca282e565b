/*
 * Defines the message-list screen's three roles. The Model returns one RxJava Observable per
 * server call, and the presenter starts those calls and subscribes to them. The View receives each
 * outcome through success or Failed, tagged with an integer type code.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

import rx.Observable;

public interface MsgListContract {
    abstract class MsgListPresenter extends BasePresenter<Model, View>{
        public abstract void loadListByPage(String messageId, String messageType, String pageRows);
        public abstract void refreshListByPage(String messageId, String messageType, String pageRows);
        public abstract void loadDeviceDetail(String deviceId);
        public abstract void deleteMessage(String messageId, int position);
        public abstract void agreeFriend(String friendId, int position);
        public abstract void markReaded(String messageId);
        public abstract void updateMessage(String messageId, int position);
        //生命周期相关
        @Override
        public void onStart(){}
    }

    interface Model extends BaseModel {
        Observable<ApiResult<MessageListByPageBean>> getListByPage(String messageId, String messageType, String pageRows);
        Observable<ApiResult<DeviceDetailBean>> getBydeviceId(String deviceId);
        Observable<ApiResult> delete(String msg, String messageId);
        Observable<ApiResult> agreeFriend(String friendId);
        Observable<ApiResult> msgReaded(String messageId);
        Observable<ApiResult> updateMsg(String messageId);
    }

    interface View extends BaseView {
        /**
         * type identifies which request finished. data is non-null only for list loads and
         * refreshes, which pass position 0. Delete, friend-agree and update pass null data with
         * the caller's row position.
         */
        public void success(int type, MessageListByPageBean data, int position);
        /**
         * msg holds either the server's result message or the Throwable's message, and the latter
         * may be null.
         */
        public void Failed(int type, String msg);
    }
}
