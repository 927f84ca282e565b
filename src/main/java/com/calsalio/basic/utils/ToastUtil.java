package com.calsalio.basic.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calsalio.communitybase.ToastUtil2;

/**
 * Toasts; showToast (from ToastUtil2) replaces the toast on screen.
 */
public class ToastUtil extends ToastUtil2 {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void toast(Context context, String msg) {
        showToast(context, msg);
    }

    /**
     * Shows the toast from any thread.
     */
    public static void showToastInThread(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(context, msg);
            }
        });
    }
}
