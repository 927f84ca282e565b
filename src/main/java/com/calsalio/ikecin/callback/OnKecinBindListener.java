/*
 * Callback for a bind outcome: a failure code and message, or a BindSucessBean.
 */
package com.calsalio.ikecin.callback;

import com.calsalio.module.bean.BindSucessBean;

public interface OnKecinBindListener {
    void onBindFailed(int code, String message);

    void onBindSucess(BindSucessBean sucessBean);
}
