package com.calsalio.hetloginbizsdk.api.login;

/**
 * Whether a user is logged in: a stored access token.
 */
public class LoginState {

    public static boolean isLogin() {
        return LoginModelImpl.isLogin();
    }
}
