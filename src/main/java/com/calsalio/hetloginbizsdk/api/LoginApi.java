package com.calsalio.hetloginbizsdk.api;

import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;

/**
 * Login entry of the SDK.
 */
public class LoginApi {

    /**
     * Login state: logged in while an access token is stored.
     */
    public static class Status {

        public static boolean isLogin() {
            return LoginModelImpl.isLogin();
        }
    }
}
