/*
 * Delivers the getListByPage response for a refresh to handleRefreshResult. That method reports
 * code 1001 with the list bean on result code 0, or logs and reports 1002.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class RefreshListSuccessAction implements Action1<ApiResult> {

    private final MsgListPresenterImpl presenter;

    private RefreshListSuccessAction(MsgListPresenterImpl presenter) {
        this.presenter = presenter;
    }


    public static Action1<ApiResult> create(MsgListPresenterImpl presenter) {
        return new RefreshListSuccessAction(presenter);
    }

    @Override
    public void call(ApiResult t) {
        presenter.handleRefreshResult(t);
    }
}
