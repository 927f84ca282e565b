package com.calsalio.h5.sdk.callback;

/**
 * 蓝牙历史数据读取结果与进度
 */
public interface IH5BleHistroyCallBack {

    void onSucess(byte[] bytes);

    void onFailed(String result);

    void onProgess(int progress);
}
