/*
 * Declares the calls between the invite screen, its presenter and its model: the model returns
 * observables of ApiResult for the agree and update requests, and the view only receives integer
 * state codes for success or failure.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public interface MsgDeviceContract {
    interface View extends BaseView {
        void success(int state);

        void Failed(int state);
    }

    interface Model extends BaseModel {
        Observable<ApiResult> deviceAgree(String deviceId);

        Observable<ApiResult> updateMsg(String msgId);
    }

    abstract class DevicePresenter extends BasePresenter<Model, View> {
        @Override
        public void onStart() {

        }

        public abstract void agreeDevice(String deviceId);

        public abstract void updateMessage(String msgId);
    }
}
