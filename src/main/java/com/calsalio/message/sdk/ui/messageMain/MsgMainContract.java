/*
 * MVP contract for the message-type list. The View receives either the list or a failure message,
 * and the Model supplies Observables for the type list and for one message's detail. The abstract
 * presenter leaves only loadMessageTypes to implement.
 */
package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;

import java.util.List;

import rx.Observable;

/**
 * 消息首页-消息类型列表的mvp接口
 */

public interface MsgMainContract {
    interface View extends BaseView {
        public void refreshSuccess(List<MessageTypeBean> body);

        public void Failed(String message);
    }


    interface Model extends BaseModel {
        Observable<ApiResult<List<MessageTypeBean>>> getMsgTypeList();
        Observable<ApiResult<MessageBean>> getMsgDetail(String id);
    }


    abstract class MsgMainPresenter extends BasePresenter<MsgMainContract.Model, MsgMainContract.View> {
        /**
         * Nothing starts automatically; loading begins when loadMessageTypes is called.
         */
        @Override
        public void onStart() {

        }

        /**
         * 请求消息类型列表
         */
        public abstract void loadMessageTypes();
    }

}
