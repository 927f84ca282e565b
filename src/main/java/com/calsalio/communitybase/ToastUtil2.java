/*
 * Shows short toasts one at a time. Before showing a new toast, each call cancels the previous one
 * held in a static field, so rapid calls replace each other instead of queueing.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil2 {
    private static Toast currentToast;

    public static void showToast(Context act, String msg) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(act, msg, Toast.LENGTH_SHORT);
        currentToast.show();
    }
    
    public static void showToast(Context act, int rid) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(act, act.getString(rid), Toast.LENGTH_SHORT);
        currentToast.show();
    }
}
