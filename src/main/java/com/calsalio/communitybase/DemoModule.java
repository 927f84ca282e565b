package com.calsalio.communitybase;

import android.util.Log;

import com.calsalio.module.api.log.IHeTLogApi;

/**
 * The log API that ModuleRegistry's own check registers and resolves: it writes to logcat and
 * uploads nothing.
 */
public class DemoModule implements IHeTLogApi {
    private static final String TAG = "DemoModule";

    @Override
    public void v(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    @Override
    public void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    @Override
    public void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    @Override
    public void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    @Override
    public void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    @Override
    public void uploadString(String fileMsg) {
        Log.i(TAG, "not uploaded: " + fileMsg);
    }

    @Override
    public void upload() {
        Log.i(TAG, "nothing to upload");
    }
}
