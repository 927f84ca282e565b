package com.calsalio.h5.sdk.callback;

/**
 * 控制页面实现的 H5 事件
 */
public interface IH5ArchieveInterface {

    void onWebViewCreate();

    void onWebViewShow();

    void sendData(String data, IMethodCallBack callBack);
}
