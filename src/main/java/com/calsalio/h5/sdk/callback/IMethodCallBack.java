package com.calsalio.h5.sdk.callback;

/**
 * 原生方法执行结果，回传给 H5
 */
public interface IMethodCallBack {

    void onSucess(int code, Object result);

    void onFailed(int errCode, Object errMsg);
}
