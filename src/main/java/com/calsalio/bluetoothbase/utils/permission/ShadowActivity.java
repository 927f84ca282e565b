/*
 * Hosts one runtime permission request: it reads the permission names from the launching intent's
 * "permissions" extra, asks the system for them, hands the answer to the PermissionHelper
 * singleton and then closes itself. It also has an overlay check that opens the system settings
 * screen when drawing over other apps is not allowed.
 */
package com.calsalio.bluetoothbase.utils.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * 权限请求的Activity
 */
@TargetApi(23)
public class ShadowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start, so a recreated activity (saved state not null) does not ask
        // again.
        if (savedInstanceState == null) {
            requestPermissionsFromIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to the running activity starts another request with that intent's
        // permission list.
        requestPermissionsFromIntent(intent);
    }

    private void requestPermissionsFromIntent(Intent intent) {
        // Request code 42 is fixed; onRequestPermissionsResult forwards whatever code it receives
        // unchanged.
        requestPermissions(intent.getStringArrayExtra("permissions"), 42);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);

        finish();
    }


    /* 窗口的权限检测*/
    private boolean containsOverlayPermission(String[] permissions) {
        // A null or empty list means no overlay is asked for, so the check passes with true.
        if (permissions == null || permissions.length == 0 || permissions == null) return true;
        for (String permission : permissions) {
            // Matching ignores case, and the first match decides the result.
            if (permission.equalsIgnoreCase(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                return checkOverlayPermission();
            }
        }
        return true;
    }

    @TargetApi(23)
    public boolean checkOverlayPermission() {
        boolean isAllow = false;
        // Below API 23 isAllow stays false, so the method returns false there.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(this)) {
                isAllow = true;
            } else { //若没有权限，提示获取.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // Returns false at once; the settings screen reports back through onActivityResult
                // with request code 1111.
                startActivityForResult(intent, 1111);
            }
        }
        return isAllow;
    }
}
