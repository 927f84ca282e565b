package com.calsalio.bind.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 绑定日志用的工具
 */
public class BindUtil {

    /**
     * 日志文件头：应用版本、手机型号与系统版本
     */
    public static String getLogHeader(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            builder.append("App: ").append(context.getPackageName()).append(' ').append(info.versionName).append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            builder.append("App: ").append(context.getPackageName()).append('\n');
        }
        builder.append("Phone: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        builder.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        return builder.toString();
    }
}
