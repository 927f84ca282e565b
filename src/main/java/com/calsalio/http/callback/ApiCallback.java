package com.calsalio.http.callback;

/**
 * The callback of RequestBuilder's subscriptions.
 */
public abstract class ApiCallback<T> extends HttpCallback<T> {
}
