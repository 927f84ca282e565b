package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

/**
 * 删除反馈失败
 */
final class DeleteFailedAction implements Action1 {

    private final SwipeDeleteListener listener;

    private DeleteFailedAction(SwipeDeleteListener listener) {
        this.listener = listener;
    }

    public static Action1 create(SwipeDeleteListener listener) {
        return new DeleteFailedAction(listener);
    }

    @Override
    public void call(Object throwable) {
        listener.onDeleteFailed((Throwable) throwable);
    }
}
