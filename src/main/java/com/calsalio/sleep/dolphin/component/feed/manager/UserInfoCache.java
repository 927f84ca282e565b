/*
 * Stores the user info string under a single preference key through SharePreferencesUtil, and
 * provides load and clear. Each operation also logs, and save and load log the stored string
 * itself.
 */
package com.calsalio.sleep.dolphin.component.feed.manager;

import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;

/**
 * @desc 用户信息缓存管理类
 * 负责 UserInfoNewBean 的保存、读取和清除，统一管理用户信息的本地缓存
 */
public class UserInfoCache {
    private static final String LOG_TAG = "UserInfoNewBeanManager";
    private static final String USER_INFO_KEY = "UserInfoNewBean";

    /**
     * 保存用户信息到本地缓存
     *
     * @param context  上下文
     * @param userInfo 用户信息字符串
     */
    public static void saveUserInfo(Context context, String userInfo) {
        Logc.log(LOG_TAG, "save:" + userInfo);
        SharePreferencesUtil.putString(context, USER_INFO_KEY, userInfo);
    }

    /**
     * 从本地缓存读取用户信息
     *
     * @param context 上下文
     * @return 用户信息字符串
     */
    public static String loadUserInfo(Context context) {
        String userInfo = SharePreferencesUtil.getString(context, USER_INFO_KEY);
        Logc.log(LOG_TAG, "getBean：" + userInfo);
        return userInfo;
    }

    /**
     * 清除本地用户信息缓存
     */
    public static void clearUserInfo(Context context) {
        Logc.log(LOG_TAG, "clear");
        // Clearing writes an empty string instead of removing the key, so callers should treat an
        // empty loaded value as no cached user.
        SharePreferencesUtil.putString(context, USER_INFO_KEY, "");
    }
}
