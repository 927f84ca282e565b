/*
 * Sends the Throwable from a failed refresh to onRefreshError, which logs it and reports code
 * 1002. This keeps refresh failures apart from page-load failures.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import rx.functions.Action1;

final class RefreshListErrorAction implements Action1<Throwable> {

    private final MsgListPresenterImpl presenter;

    private RefreshListErrorAction(MsgListPresenterImpl presenter) {
        this.presenter = presenter;
    }


    public static Action1<Throwable> create(MsgListPresenterImpl presenter) {
        return new RefreshListErrorAction(presenter);
    }

    @Override
    public void call(Throwable t) {
        presenter.onRefreshError(t);
    }
}
