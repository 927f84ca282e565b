/*
 * Shared, stateless error handler for markReaded. getInstance returns one static instance, and
 * call hands the Throwable to the presenter's static discardError.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import rx.functions.Action1;

final class DiscardErrorAction implements Action1<Throwable> {

    private static final DiscardErrorAction INSTANCE = new DiscardErrorAction();

    private DiscardErrorAction() {}


    public static Action1<Throwable> getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Throwable t) {
        MsgListPresenterImpl.discardError(t);
    }
}
