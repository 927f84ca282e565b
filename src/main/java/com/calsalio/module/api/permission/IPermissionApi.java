/*
 * Requests runtime permissions for an activity and reports the outcome to the listener.
 */
package com.calsalio.module.api.permission;

import android.app.Activity;

public interface IPermissionApi {
    void requestPermissions(Activity activity, OnPermissionListener listener, String... permissions);

}
