package com.calsalio.communitybase;

import android.app.Activity;

import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.module.api.permission.IPermissionApi;
import com.calsalio.module.api.permission.OnPermissionListener;

import rx.functions.Action1;

/**
 * Asks the user for runtime permissions for the bind modules and reports whether all of them
 * were granted.
 */
public class PermissionApiImpl implements IPermissionApi {

    @Override
    public void requestPermissions(Activity activity, final OnPermissionListener listener, String... permissions) {
        RxPermissions.getInstance(activity).request(permissions).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (listener != null) {
                    listener.onSucess(granted != null && granted);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (listener != null) {
                    listener.onFailed(throwable);
                }
            }
        });
    }
}
