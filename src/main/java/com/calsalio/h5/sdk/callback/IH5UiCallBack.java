package com.calsalio.h5.sdk.callback;

/**
 * H5 调起的原生界面（提示、弹框、标题栏）的结果
 */
public interface IH5UiCallBack {

    void onSucess(String result);

    void onFailed(String result);

    void onComplete(String result);
}
