package com.calsalio.hetloginbizsdk.manager.login;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.library.login.ob.LoginObserverManager;
import com.calsalio.library.login.ob.LoginState;

/**
 * Login state of the app and the local logout: the token and the stored user are dropped and
 * the observers told.
 */
public class LoginManager {

    public static boolean isLogin() {
        return TokenManager.getInstance().isLogin();
    }

    public static void logout() {
        TokenManager.getInstance().clearAuth();
        UserInfoManager.getInstance().clearUser();
        LoginObserverManager.getInstance().notifyLoginState(LoginState.LOGOUT);
        RxManage.getInstance().post("logout_success", "");
    }
}
