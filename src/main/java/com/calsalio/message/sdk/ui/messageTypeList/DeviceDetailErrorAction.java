/*
 * Passes the Throwable from a failed device-detail request to onDeviceDetailError. That method
 * logs it and posts its message as an event instead of calling the view.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import rx.functions.Action1;

final class DeviceDetailErrorAction implements Action1<Throwable> {

    private final MsgListPresenterImpl presenter;

    private DeviceDetailErrorAction(MsgListPresenterImpl presenter) {
        this.presenter = presenter;
    }


    public static Action1<Throwable> create(MsgListPresenterImpl presenter) {
        return new DeviceDetailErrorAction(presenter);
    }

    @Override
    public void call(Throwable t) {
        presenter.onDeviceDetailError(t);
    }
}
