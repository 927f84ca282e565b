/*
 * Delivers the getListByPage response for a page load to handleLoadListResult. That method reports
 * code 1003 with the list bean when the result code is 0, and 1004 otherwise.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class LoadListSuccessAction implements Action1<ApiResult> {

    private final MsgListPresenterImpl presenter;

    private LoadListSuccessAction(MsgListPresenterImpl presenter) {
        this.presenter = presenter;
    }


    public static Action1<ApiResult> create(MsgListPresenterImpl presenter) {
        return new LoadListSuccessAction(presenter);
    }

    @Override
    public void call(ApiResult t) {
        presenter.handleLoadListResult(t);
    }
}
