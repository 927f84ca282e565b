package com.calsalio.h5.sdk.callback;

import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;

/**
 * H5 插件获取过程
 */
public interface IH5PlugCallBack {

    void onStart();

    void onProgess(int progess);

    /**
     * 插件已在本地，path 为入口页面
     */
    void onH5PlugPath(String path);

    void hasNewH5Plug(JsDeviceVersionBean bean);

    void onH5PlugGetFailed(int errorCode, String message);

    void onFinish();
}
