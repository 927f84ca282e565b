/*
 * Untyped Action1 used as the success callback of loadMessageTypes: each emitted value is cast to
 * ApiResult and handed to the presenter's handleResult, which uses the result code to choose
 * between refreshSuccess and Failed.
 */
package com.calsalio.message.sdk.ui.messageMain;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Lambda implementation of Action1's call method.
 */
final class MsgTypeListSuccessAction implements Action1 {
    private final MsgMainPresenterImpl presenter;

    private MsgTypeListSuccessAction(MsgMainPresenterImpl presenter) {
        this.presenter = presenter;
    }

    private static Action1 create(MsgMainPresenterImpl presenter) {
        return new MsgTypeListSuccessAction(presenter);
    }

    public static Action1 obtain(MsgMainPresenterImpl presenter) {
        return new MsgTypeListSuccessAction(presenter);
    }

    @Override
    public void call(Object value) {
        presenter.handleResult((ApiResult) value);
    }
}
