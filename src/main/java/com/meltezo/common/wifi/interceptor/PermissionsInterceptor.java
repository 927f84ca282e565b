/*
 * Abstract Wi-Fi input interceptor that asks for the permissions a subclass names in
 * getPermissions before the flow continues. onInterceptor stores the activity and the Wi-Fi input
 * callback, then requestPermissions hands that stored callback to
 * RequestPermissionsCallback.onSuccess once access is granted. A denial or a failure only logs an
 * error and shows a toast. setRequestPermissionsCallback has to be called before a grant arrives,
 * because the grant path uses the callback directly.
 */
package com.meltezo.common.wifi.interceptor;

import android.app.Activity;

import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.communitybase.ModuleRegistry;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;
import com.calsalio.module.api.interceptor.OnWiFiInoutActivityCallback;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.api.permission.IPermissionApi;
import com.calsalio.module.api.permission.OnPermissionListener;

import java.util.Arrays;

public abstract class PermissionsInterceptor implements IWiFiInputActivityInterceptor {
    protected IPermissionApi permissionApi;
    protected Activity activity;
    protected static final String TAG = "PermissionsInterceptor";
    OnWiFiInoutActivityCallback wiFiInoutActivityCallback;

    @Override
    public void init(DevArgsBean devArgsBean) {

    }



    @Override
    public DevGuideArgsBean getArgs() {
        return null;
    }





    public PermissionsInterceptor() {
        // Resolved once at construction; every later requestPermissions call uses this same
        // instance.
        permissionApi = ModuleRegistry.resolve(IPermissionApi.class);
    }

    @Override
    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, OnWiFiInoutActivityCallback onWiFiInoutActivityCallback) {
        activity = wiFiInputParamBean.getActivity();
        this.wiFiInoutActivityCallback = onWiFiInoutActivityCallback;
        requestPermissions();
        // Always true: this interceptor takes over the step and continues it from the asynchronous
        // permission result.
        return true;
    }

    public void requestPermissions() {
        permissionApi.requestPermissions(activity, new OnPermissionListener() {
            @Override
            public void onSucess(boolean isGranted) {
                if (isGranted) {
                    // The stored Wi-Fi input callback is passed as the data object, so the
                    // receiver gets it back.
                    callback.onSuccess(wiFiInoutActivityCallback);
                } else {
                    Logc.e(TAG, "READ_PHONE_STATE not permission!");
                    // The toast lists the subclass's permissions through Arrays.toString, for
                    // example [android.permission.CAMERA] for a subclass that asks only for the
                    // camera.
                    ToastUtil.showToast(activity, Arrays.toString(getPermissions()) + " not permission!");
                }
            }

            @Override
            public void onFailed(Throwable errMsg) {
                Logc.e(TAG, "onFailed: " + errMsg);
                ToastUtil.showToast(activity, Arrays.toString(getPermissions()) + " not permission!");
            }
        }, getPermissions());


    }

    public abstract String[] getPermissions();

    private RequestPermissionsCallback callback;

    public void setRequestPermissionsCallback(RequestPermissionsCallback callback) {
        this.callback = callback;
    }

    public interface RequestPermissionsCallback {
        void onSuccess(Object data);

        void onFailed(Throwable errMsg);
    }


}
