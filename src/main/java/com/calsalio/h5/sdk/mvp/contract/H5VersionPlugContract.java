package com.calsalio.h5.sdk.mvp.contract;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;

import rx.Observable;

/**
 * 设备 H5 插件最新版本查询
 */
public interface H5VersionPlugContract {

    interface Model {
        Observable<ApiResult<JsDeviceVersionBean>> getH5VersionPlug(String productCode, String macAddress, String version);
    }
}
