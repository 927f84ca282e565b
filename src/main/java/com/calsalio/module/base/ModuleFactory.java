package com.calsalio.module.base;

import android.app.Activity;

import com.calsalio.module.callback.OnModuleConfigListener;
import com.calsalio.module.callback.OnModuleRegisterListener;

/**
 * <pre>
 *     desc  : 模块连接接口
 *     revise: 通讯模块连接
 * </pre>
 */

public interface ModuleFactory extends BaseModule {

    /**
     * 模块连接初始化
     *
     * @param data   //ModuleData
     * @param result //  ConnectResult
     */
    int onModuleConnect(Object data, OnModuleRegisterListener result);

    /**
     * 配置配置模块功能
     *
     * @param data
     */
    int onModuleConfig(Activity act, Object data, OnModuleConfigListener result);

    /**
     * 控制onModuleConfig 检测的间隔
     */
    int getInterval();

    /**
     * Stops the config process started by onModuleConfig, whose checks run at the getInterval
     * spacing.
     */
    void onStopConfig();

    /**
     * Final teardown. Called after onStopConfig when the module is discarded.
     */
    void onDestroy();
}
