package com.calsalio.h5.sdk.callback;

/**
 * AppJavaScriptsBridge 调用页面的原生能力
 */
public interface IAppJavaScriptsInterface {

    void h5GetDataFromNative(int requestId, String event, IH5CallBack callBack);

    void h5SendDataToNative(int requestId, String event, String data, IH5CallBack callBack);

    void send(String data, IMethodCallBack callBack);

    void setTitle(String title);

    void tips(String content);

    String getModeJson();

    void onWebViewCreate();

    void onLoadH5Failed(int errorCode, String errorMsg);
}
