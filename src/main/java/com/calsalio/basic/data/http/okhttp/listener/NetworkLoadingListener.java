package com.calsalio.basic.data.http.okhttp.listener;

import android.app.Activity;

/**
 * Shows and hides the app's own loading view for requests; showLoading returns the handle that
 * hideLoading gets back.
 */
public interface NetworkLoadingListener {

    Object showLoading(Activity activity, String message);

    void hideLoading(Object loading);
}
