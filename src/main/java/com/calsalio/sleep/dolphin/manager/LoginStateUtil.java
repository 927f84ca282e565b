/*
 * Reports login state by delegating to the login SDK, and whether the current user's phone number
 * is non-empty.
 */
package com.calsalio.sleep.dolphin.manager;

import android.text.TextUtils;

import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;

/**
 * 登录状态相关
 */
public class LoginStateUtil {

    /**
     * 手机号是否已绑定
     */
    public static boolean isPhoneBound() {
        HetUserInfoBean info = UserInfoManager.getInstance().getCurrentUser();
        if (TextUtils.isEmpty(info.getPhone())) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isLoggedIn() {
        return LoginModelImpl.isLogin();
    }
}
