/*
 * Binds the row position of the message being deleted to the delete response and hands both to
 * onDeleteResult. That method reports code 1005 with the position on success, or 1006 otherwise.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class DeleteMessageSuccessAction implements Action1<ApiResult> {

    private final MsgListPresenterImpl presenter;
    private final int position;

    private DeleteMessageSuccessAction(MsgListPresenterImpl presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }


    public static Action1<ApiResult> create(MsgListPresenterImpl presenter, int position) {
        return new DeleteMessageSuccessAction(presenter, position);
    }

    @Override
    public void call(ApiResult t) {
        presenter.onDeleteResult(position, t);
    }
}
