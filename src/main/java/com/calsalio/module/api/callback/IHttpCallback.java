/*
 * Callback for an asynchronous request: a typed result, an error code with its cause, or
 * completion.
 */
package com.calsalio.module.api.callback;

public interface IHttpCallback<T> {

	public void onResponse(T result);

	public void onFailed(int errCode, Throwable errInfo);

	public void onComplete();
}
