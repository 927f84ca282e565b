/*
 * Shows toasts through ToastCompat on API level 25 (Android 7.1) and through the app's ToastUtil
 * on every other level. Each public method picks the path with isSdk25 and passes on the message
 * text or string resource.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.calsalio.basic.utils.ToastUtil;

import me.drakeet.support.toast.ToastCompat;

public class ToastHelper {
    private static boolean isSdk25(){
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    public static void showShortMessage(Context context, String msg){
        if(isSdk25()) {
            ToastCompat.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }else{
            ToastUtil.showShortToast(context, msg);
        }
    }

    /**
     * Only showMessage and showMessageSafe are synchronized on the class, so calls to these two
     * from different threads run one at a time, while the other methods are not serialized.
     */
    public synchronized static void showMessage(Context context, String msg) {
        if(isSdk25()) {
            ToastCompat.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }else{
            ToastUtil.showToast(context, msg);
        }
    }

    public synchronized static void showMessageSafe(Context context, String msg) {
        if(isSdk25()) {
            ToastCompat.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }else{
            ToastUtil.toast(context, msg);
        }
    }

    public static void showMessageRes(Context context, int resId) {
        if(isSdk25()) {
            ToastCompat.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }else{
            ToastUtil.showToast(context, resId);
        }
    }

    /**
     * On API 25 only this method uses LENGTH_LONG; every other method uses LENGTH_SHORT on that
     * path.
     */
    public static void showLongMessage(Context context, String msg) {
        if(isSdk25()) {
            ToastCompat.makeText(context, msg, Toast.LENGTH_LONG).show();
        }else{
            ToastUtil.showLongToast(context, msg);
        }
    }
}
