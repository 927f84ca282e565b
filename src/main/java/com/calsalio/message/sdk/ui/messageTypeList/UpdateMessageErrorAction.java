/*
 * Forwards the Throwable from a failed update request to onUpdateMessageError, which logs its
 * message and reports code 1010. No row position is kept for failures.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import rx.functions.Action1;

final class UpdateMessageErrorAction implements Action1<Throwable> {

    private final MsgListPresenterImpl presenter;

    private UpdateMessageErrorAction(MsgListPresenterImpl presenter) {
        this.presenter = presenter;
    }


    public static Action1<Throwable> create(MsgListPresenterImpl presenter) {
        return new UpdateMessageErrorAction(presenter);
    }

    @Override
    public void call(Throwable t) {
        presenter.onUpdateMessageError(t);
    }
}
