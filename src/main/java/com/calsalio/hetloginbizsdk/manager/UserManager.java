package com.calsalio.hetloginbizsdk.manager;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;

/**
 * Reads the logged-in user kept by UserInfoManager.
 */
public class UserManager {
    private static UserManager instance;

    protected UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * The current user, or null when logged out.
     */
    public HetUserInfoBean getUserInfo() {
        return UserInfoManager.getInstance().getCurrentUser();
    }
}
