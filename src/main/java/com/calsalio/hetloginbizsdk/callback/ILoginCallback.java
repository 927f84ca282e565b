package com.calsalio.hetloginbizsdk.callback;

/**
 * Result of a login SDK request; requestId is the tag the caller passed in (or the result code).
 */
public interface ILoginCallback<T> {

    void onSuccess(T t, int requestId);

    void onFailure(int errCode, String message, int requestId);
}
