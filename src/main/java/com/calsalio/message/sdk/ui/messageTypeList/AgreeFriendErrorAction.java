/*
 * Forwards the Throwable from a failed friend-agree request to onAgreeFriendError, which logs it
 * and reports failure code 1008 to the view. Instances come only from create.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import rx.functions.Action1;

final class AgreeFriendErrorAction implements Action1<Throwable> {

    private final MsgListPresenterImpl presenter;

    private AgreeFriendErrorAction(MsgListPresenterImpl presenter) {
        this.presenter = presenter;
    }


    public static Action1<Throwable> create(MsgListPresenterImpl presenter) {
        return new AgreeFriendErrorAction(presenter);
    }

    @Override
    public void call(Throwable t) {
        presenter.onAgreeFriendError(t);
    }
}
