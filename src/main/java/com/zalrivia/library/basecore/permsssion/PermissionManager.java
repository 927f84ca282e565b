/*
 * Requests runtime permissions through RxPermissions and reports the outcome to an IPermission
 * callback. One shared instance is created lazily. Its context and callback come from the first
 * getInstance call and stay until unInit clears the instance.
 */
package com.zalrivia.library.basecore.permsssion;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.calsalio.basic.utils.permissions.RxPermissions;

import rx.functions.Action1;

/**
 * <p>
 * 适配6.0 权限管理的管理类
 */

public class PermissionManager {

    private static PermissionManager mPermissionManager = null;

    private Context mContext;
    private IPermission mIPermission;

    private PermissionManager(Context context,@NonNull IPermission iPermission) {
        // The context is kept for the life of the instance and handed to RxPermissions on each
        // request.
        this.mContext = context;
        this.mIPermission = iPermission;
    }

    /**
     * Double-checked creation; later calls ignore their arguments, so a new callback takes effect
     * only after unInit.
     */
    public static PermissionManager getInstance(Context context,@NonNull IPermission iPermission) {
        if (mPermissionManager == null) {
            synchronized (PermissionManager.class) {
                if (mPermissionManager == null) {
                    mPermissionManager = new PermissionManager(context,iPermission);
                }
            }
        }
        return mPermissionManager;
    }

    public static void unInit() {
        if (mPermissionManager != null) {
            mPermissionManager = null;
        }
    }

    public void requestPermission(String... permissions) {

        // Null or empty input returns without calling either callback.
        if (permissions == null || permissions.length == 0) return;
        RxPermissions rxPermission = RxPermissions.getInstance(mContext);
        // Below API 23 permissions are granted at install, so they are reported as granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            rxPermission
                    .request(permissions)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (granted) {
                                mIPermission.onPermissionYes();
                            } else {
                                // permission denied
                                mIPermission.onPermissionNo();
                            }
                        }
                    });
        } else {
            mIPermission.onPermissionYes();
        }
    }
}
