/*
 * Error action used by FeedbackPresenter.submitFeedback that routes the request's Throwable to
 * handleError, which reports its message to the view.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import rx.functions.Action1;

final class ErrorCallback implements Action1 {

    private final FeedbackPresenter presenter;

    private ErrorCallback(FeedbackPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    private static Action1 wrap(FeedbackPresenter presenter) {
        return new ErrorCallback(presenter);
    }

    public static Action1 create(FeedbackPresenter presenter) {
        return new ErrorCallback(presenter);
    }

    public void call(Object error) {
        // A non-Throwable item would throw ClassCastException at this cast.
        presenter.handleError(((Throwable)error));
    }
}
