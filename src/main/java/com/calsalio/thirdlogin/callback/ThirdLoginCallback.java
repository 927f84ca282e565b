package com.calsalio.thirdlogin.callback;

import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

/**
 * Third-party login callback of the account bind screen. In bind mode only the authorisation
 * comes back: onAuthorized(third id, login type).
 */
public interface ThirdLoginCallback {

    void onLoginInfo(HetThirdLoginInfo hetThirdLoginInfo);

    void onUserInfo(HetThirdLoginInfo hetThirdLoginInfo);

    void onLoginFailed(int code, String message);

    void onAuthorized(String code, String token);

    void onTokenReceived(String code, String token);

    /**
     * Passes the login managers' IHetThirdLogin results on to a ThirdLoginCallback.
     */
    static IHetThirdLogin wrap(final ThirdLoginCallback callback) {
        return new IHetThirdLogin() {
            @Override
            public void getThirdIdSuccess(String thirdId, String type) {
                callback.onAuthorized(thirdId, type);
            }

            @Override
            public void isFirstLogin(HetThirdLoginInfo infoBean) {
                callback.onUserInfo(infoBean);
            }

            @Override
            public void notFirstLogin(HetThirdLoginInfo infoBean) {
                callback.onLoginInfo(infoBean);
            }

            @Override
            public void queryError(int code, String message) {
                callback.onLoginFailed(code, message);
            }
        };
    }
}
