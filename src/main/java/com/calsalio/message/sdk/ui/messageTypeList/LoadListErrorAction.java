/*
 * Sends the Throwable from a failed page load to onLoadListError, which logs it and reports
 * failure code 1004. Refresh failures go through RefreshListErrorAction instead.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import rx.functions.Action1;

final class LoadListErrorAction implements Action1<Throwable> {

    private final MsgListPresenterImpl presenter;

    private LoadListErrorAction(MsgListPresenterImpl presenter) {
        this.presenter = presenter;
    }


    public static Action1<Throwable> create(MsgListPresenterImpl presenter) {
        return new LoadListErrorAction(presenter);
    }

    @Override
    public void call(Throwable t) {
        presenter.onLoadListError(t);
    }
}
