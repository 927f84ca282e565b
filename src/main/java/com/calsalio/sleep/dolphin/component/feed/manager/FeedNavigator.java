/*
 * Opens a user's profile screen based on the user's role. Role id "1001" opens the user home
 * activity, and any other role opens the UGC home activity; each is started with its own fixed
 * role string.
 */
package com.calsalio.sleep.dolphin.component.feed.manager;

import android.content.Context;

import com.calsalio.communitybase.bean.UserBean;
import com.calsalio.sleep.dolphin.component.feed.activity.FeedUGCHomeActivity;
import com.calsalio.sleep.dolphin.component.feed.activity.FeedUserHomeActivity2;

/**
 * @desc 动态页面跳转统一工具类
 */
public class FeedNavigator {

    /**
     * 根据角色跳转到用户/UGC首页
     */
    public static void openProfileByRole(Context context, UserBean userBean) {
        // A null user opens nothing.
        if (userBean == null) return;
        // Calling equals on the literal handles a null role id, which then falls through to the
        // UGC home.
        if ("1001".equals(userBean.getRoleTypeId())) {
            openUserHome(context, userBean.getUserId());
        } else {
            openUgcHome(context, userBean.getUserId());
        }
    }

    /**
     * 跳转到UGC首页
     */
    public static void openUgcHome(Context context, String userId) {
        FeedUGCHomeActivity.start(context, userId, "1002");
    }

    /**
     * 跳转到用户首页
     */
    public static void openUserHome(Context context, String userId) {
        FeedUserHomeActivity2.start(context, userId, "1001");
    }
}
