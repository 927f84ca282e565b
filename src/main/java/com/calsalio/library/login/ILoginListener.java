package com.calsalio.library.login;

/**
 * T is the user model type delivered on login success, matching ILoginSDK's T.
 */
public interface ILoginListener<T> {

    /***
     * 登录成功回调
     * @param user User model
     */

    public void loginSuccess(T user);

    /***
     * 登录失败回调
     * @param errorMsg  错误信息
     */
    public void loginFailed(String errorMsg);
    /**
     * 登出成功回调
     * @param code  1成功，0失败
     */
    public void logoutSuccess(String code);
    /**
     * 登出失败回调
     * @param errorMsg
     */
    public void logoutFail(String errorMsg);


}
