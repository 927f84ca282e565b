/*
 * Keeps the current comment permission in a static field and turns a permission into a toast
 * warning. Type 3 shows a permanent, hourly or daily message depending on duration, type 2 shows a
 * fixed message, and any other type shows nothing.
 */
package com.calsalio.sleep.dolphin.component.feed.manager;

import android.content.Context;

import com.calsalio.communitybase.bean.PermissionBean;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.sleep.dolphin.R;

/**
 * @desc 权限校验辅助工具类
 */
public class PermissionHelper {

    /**
     * Static and shared across the whole process. It stays null until setCurrentPermission is
     * called.
     */
    private static PermissionBean currentPermission;

    public static PermissionBean getCurrentPermission() {
        return currentPermission;
    }

    public static void setCurrentPermission(PermissionBean permissionBean) {
        currentPermission = permissionBean;
    }

    /**
     * 根据权限类型展示 Toast 警告
     */
    public static void showPermissionWarning(Context context, PermissionBean permissionBean) {
        // permissionBean is dereferenced right away, so it must not be null.
        if (permissionBean.getPerType() == 3) {// 禁言中
            String warning = "";
            // A duration of -1 selects the permanent message instead of a time-based one.
            if (permissionBean.getDuration() == -1) {
                warning = context.getResources().getString(R.string.dp_feed_comment_permission_banned_warm_forever);
            } else {
                // Integer division by 24 turns the duration into whole days. A duration of 30
                // gives 1 and the daily message, while 20 gives 0 and the hourly message showing
                // 20.
                int d = permissionBean.getDuration() / 24;
                if (d < 1) {
                    warning = String.format(context.getResources().getString(R.string.dp_feed_comment_permission_banned_warm_hour), permissionBean.getDuration());
                } else {
                    warning = String.format(context.getResources().getString(R.string.dp_feed_comment_permission_banned_warm_day), d);
                }
            }
            ToastHelper.showMessage(context, warning);
        } else if (permissionBean.getPerType() == 2) {// 黑名单
            ToastHelper.showMessage(context, context.getResources().getString(R.string.dp_feed_comment_permission_black_list_warm));
        }
    }
}
