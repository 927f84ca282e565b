package com.calsalio.thirdlogin.callback;

import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

/**
 * Result of a third-party login (WeChat, Weibo, QQ).
 */
public interface IHetThirdLogin {

    /**
     * Only the third id was asked for (thirdIdOnly / silent mode): the id and the login type.
     */
    void getThirdIdSuccess(String thirdId, String type);

    /**
     * The third account has no user yet (code 100010112): it must be bound first.
     */
    void isFirstLogin(HetThirdLoginInfo infoBean);

    /**
     * Logged in; the authorisation is in infoBean.getData().
     */
    void notFirstLogin(HetThirdLoginInfo infoBean);

    void queryError(int code, String message);
}
