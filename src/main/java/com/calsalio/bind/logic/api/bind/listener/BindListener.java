package com.calsalio.bind.logic.api.bind.listener;

import com.calsalio.basic.model.DeviceBean;

/**
 * 绑定流程的结果
 */
public interface BindListener {

    void onBindSuccess(DeviceBean device);

    void onBindFailed(Exception e);
}
