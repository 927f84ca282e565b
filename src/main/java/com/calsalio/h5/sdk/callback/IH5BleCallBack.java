package com.calsalio.h5.sdk.callback;

/**
 * 蓝牙数据请求结果
 */
public interface IH5BleCallBack {

    void onSucess(String result);

    void onFailed(String result);
}
