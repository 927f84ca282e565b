package com.calsalio.thirdlogin.callback;

import com.calsalio.thirdlogin.model.exception.ApiException;
import com.calsalio.thirdlogin.model.exception.ResultException;

import java.io.IOException;

import rx.Subscriber;

/**
 * Subscriber for the third-party requests: every error reaches onApiError as an ApiException
 * with a code and a message to show.
 */
public abstract class ApiErrorSubscriber<T> extends Subscriber<T> {
    public static final int NETWORK_ERROR = 1002;
    public static final int UNKNOWN_ERROR = -1;

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ApiException apiException;
        if (e instanceof ApiException) {
            apiException = (ApiException) e;
        } else if (e instanceof ResultException) {
            ResultException resultException = (ResultException) e;
            apiException = new ApiException(resultException.getErrCode(), resultException.getMessage());
        } else if (e instanceof com.calsalio.basic.data.http.retrofit2.exception.ApiException) {
            com.calsalio.basic.data.http.retrofit2.exception.ApiException ex =
                    (com.calsalio.basic.data.http.retrofit2.exception.ApiException) e;
            apiException = new ApiException(ex.getCode(), ex.getMessage());
        } else if (e instanceof IOException) {
            apiException = new ApiException(e, NETWORK_ERROR);
            apiException.setDisplayMessage(e.getMessage());
        } else {
            apiException = new ApiException(e, UNKNOWN_ERROR);
            apiException.setDisplayMessage(e.getMessage());
        }
        onApiError(apiException);
    }

    @Override
    public void onNext(T t) {
    }

    protected abstract void onApiError(ApiException e);
}
