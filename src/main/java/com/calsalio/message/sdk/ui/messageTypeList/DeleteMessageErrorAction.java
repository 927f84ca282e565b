/*
 * Routes the Throwable from a failed delete request to onDeleteError, which logs its message and
 * reports failure code 1006 to the view. Construct it only through create.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import rx.functions.Action1;

final class DeleteMessageErrorAction implements Action1<Throwable> {

    private final MsgListPresenterImpl presenter;

    private DeleteMessageErrorAction(MsgListPresenterImpl presenter) {
        this.presenter = presenter;
    }


    public static Action1<Throwable> create(MsgListPresenterImpl presenter) {
        return new DeleteMessageErrorAction(presenter);
    }

    @Override
    public void call(Throwable t) {
        presenter.onDeleteError(t);
    }
}
