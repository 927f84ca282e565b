/*
 * Callbacks to initialize, log in and log out, each given a Context.
 */
package com.calsalio.commonservices.callback;

import android.content.Context;

/**
 *  相关回调方法进行解耦提供
 */

public interface YouzanServices {

    /**
     * 登录
     */
    void invokeHetLogin(Context context);

    /**
     * 登出
     */
    void logOut(Context context);


    void init(Context context);

}
