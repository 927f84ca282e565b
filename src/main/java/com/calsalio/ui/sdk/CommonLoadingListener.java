/*
 * Shows a loading indicator on an activity and hides it later by the handle that showLoading
 * returned.
 */
package com.calsalio.ui.sdk;

import android.app.Activity;

public interface CommonLoadingListener<T> {
    T showLoading(Activity activity, String message);

    void hideLoading(T t);
}
