/*
 * Carries the list position of the friend request being accepted into the asynchronous reply. When
 * the response arrives, onAgreeFriendResult can then tell the view which row succeeded.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class AgreeFriendSuccessAction implements Action1<ApiResult> {

    private final MsgListPresenterImpl presenter;
    /**
     * Captured when agreeFriend subscribes, not looked up again when the reply arrives.
     */
    private final int position;

    private AgreeFriendSuccessAction(MsgListPresenterImpl presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }


    public static Action1<ApiResult> create(MsgListPresenterImpl presenter, int position) {
        return new AgreeFriendSuccessAction(presenter, position);
    }

    @Override
    public void call(ApiResult t) {
        presenter.onAgreeFriendResult(position, t);
    }
}
