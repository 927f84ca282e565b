/*
 * Receives the outcome of a bind: a BindSucessBean on success, or an error code and a message on
 * failure.
 */
package com.meltezo.ikecin.callback;

import com.calsalio.module.bean.BindSucessBean;

public interface OnKecinBindListener {

    /**
     * 配网成功
     *
     * @param bindSucessBean
     */
    void onBindSucess(BindSucessBean bindSucessBean);

    /**
     * 配网失败
     *
     * @param msg
     */
    void onBindFailed(int errorCode, String msg);
}
