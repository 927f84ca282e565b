package com.calsalio.h5.sdk.callback;

import com.calsalio.h5.sdk.bean.UserLocationBean;

/**
 * 用户位置获取结果
 */
public interface ILocationCallback {

    void onSucess(UserLocationBean bean);

    void onFailed(String errMsg);
}
