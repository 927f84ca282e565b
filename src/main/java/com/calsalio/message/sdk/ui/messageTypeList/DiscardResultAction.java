/*
 * Shared, stateless result handler for markReaded that reuses one static instance. call passes the
 * result to the presenter's static discardResult without touching any view.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class DiscardResultAction implements Action1<ApiResult> {

    private static final DiscardResultAction INSTANCE = new DiscardResultAction();

    private DiscardResultAction() {}


    public static Action1<ApiResult> getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(ApiResult t) {
        MsgListPresenterImpl.discardResult(t);
    }
}
