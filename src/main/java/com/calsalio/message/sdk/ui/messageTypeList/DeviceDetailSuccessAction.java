/*
 * Hands the device-detail response to onDeviceDetailResult. Under one event name, that method
 * posts either the DeviceDetailBean or the server message, depending on whether the result code is
 * 0.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class DeviceDetailSuccessAction implements Action1<ApiResult> {

    private final MsgListPresenterImpl presenter;

    private DeviceDetailSuccessAction(MsgListPresenterImpl presenter) {
        this.presenter = presenter;
    }


    public static Action1<ApiResult> create(MsgListPresenterImpl presenter) {
        return new DeviceDetailSuccessAction(presenter);
    }

    @Override
    public void call(ApiResult t) {
        presenter.onDeviceDetailResult(t);
    }
}
