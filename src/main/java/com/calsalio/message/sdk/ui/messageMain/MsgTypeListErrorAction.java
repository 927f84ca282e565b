/*
 * Untyped Action1 used as the error callback of loadMessageTypes: it casts each value to Throwable
 * and passes it to the presenter's handleError. obtain returns a new instance on each call.
 */
package com.calsalio.message.sdk.ui.messageMain;

import rx.functions.Action1;

/**
 * Lambda implementation of Action1's call method.
 */
final class MsgTypeListErrorAction implements Action1 {
    private final MsgMainPresenterImpl presenter;

    private MsgTypeListErrorAction(MsgMainPresenterImpl presenter) {
        this.presenter = presenter;
    }

    private static Action1 create(MsgMainPresenterImpl presenter) {
        return new MsgTypeListErrorAction(presenter);
    }

    public static Action1 obtain(MsgMainPresenterImpl presenter) {
        return new MsgTypeListErrorAction(presenter);
    }

    @Override
    public void call(Object value) {
        presenter.handleError((Throwable) value);
    }
}
