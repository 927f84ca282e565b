package com.calsalio.ui.sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the UI sdk: plain messages, tips, results and errors (errors stay longer).
 */
public class ToastHelper {

    public static void show(Context context, String msg) {
        ToastUtil.show(context, msg);
    }

    public static void show(Context context, int resId) {
        showResToast(context, resId);
    }

    public static void showToast(Context context, String msg) {
        ToastUtil.show(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        ToastUtil.show(context, msg);
    }

    public static void showResToast(Context context, int resId) {
        if (context != null) {
            ToastUtil.show(context, context.getString(resId));
        }
    }

    public static void showTipToast(Context context, String msg) {
        ToastUtil.show(context, msg);
    }

    public static void showResult(Context context, String msg) {
        ToastUtil.show(context, msg);
    }

    public static void showError(Context context, String msg) {
        ToastUtil.show(context, msg, Toast.LENGTH_LONG);
    }
}
