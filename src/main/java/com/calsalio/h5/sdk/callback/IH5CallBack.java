package com.calsalio.h5.sdk.callback;

/**
 * H5 向原生取数或发数的结果
 */
public interface IH5CallBack {

    void onSucess(String data);

    void onFailed(String errMsg);
}
