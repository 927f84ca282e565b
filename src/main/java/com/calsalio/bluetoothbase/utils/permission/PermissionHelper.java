package com.calsalio.bluetoothbase.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限请求：已授予的直接回调，其余交给 {@link ShadowActivity} 去请求
 */
public class PermissionHelper {

    public interface OnPermissionResultListener {
        void onGranted();

        void onDenied(List<String> deniedPermissions);
    }

    private static volatile PermissionHelper instance;
    private Context context;
    private OnPermissionResultListener listener;

    private PermissionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PermissionHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper(context);
                }
            }
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public List<String> getDenied(String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public void request(OnPermissionResultListener listener, String... permissions) {
        List<String> denied = getDenied(permissions);
        if (denied.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        this.listener = listener;
        Intent intent = new Intent(context, ShadowActivity.class);
        intent.putExtra("permissions", denied.toArray(new String[0]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionResultListener current = listener;
        listener = null;
        if (current == null || permissions == null || grantResults == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && permissions.length > 0) {
            current.onGranted();
        } else {
            current.onDenied(denied);
        }
    }
}
