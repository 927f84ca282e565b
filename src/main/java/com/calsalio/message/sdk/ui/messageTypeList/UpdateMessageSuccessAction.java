/*
 * Pairs the update response with the row position given to updateMessage. onUpdateMessageResult
 * then reports code 1009 for that row on success, or 1010 with the server message otherwise.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class UpdateMessageSuccessAction implements Action1<ApiResult> {

    private final MsgListPresenterImpl presenter;
    private final int position;

    private UpdateMessageSuccessAction(MsgListPresenterImpl presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }


    public static Action1<ApiResult> create(MsgListPresenterImpl presenter, int position) {
        return new UpdateMessageSuccessAction(presenter, position);
    }

    @Override
    public void call(ApiResult t) {
        presenter.onUpdateMessageResult(position, t);
    }
}
