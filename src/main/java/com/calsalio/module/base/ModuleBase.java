/*
 * Abstract device-module base. Subclasses implement startConfig with a typed argument, plus
 * stopConfig and release. A ModuleApi instance is held in a public field, so it can be read or
 * replaced either directly or through the accessor methods.
 */
package com.calsalio.module.base;

import android.app.Activity;

/**
 * <pre>
 *     desc  : 设备功能性抽象类，功能性接口通过 ModuleApi 使用
 * </pre>
 */

public abstract class ModuleBase<T> implements BaseModule {

    public ModuleApi moduleApi;

    public ModuleApi getModuleApi() {
        return moduleApi;
    }

    public void setModuleApi(ModuleApi module) {
        this.moduleApi = module;
    }

    public abstract int startConfig(Activity act, T arg);

    public abstract void stopConfig();

    public abstract void release();
}
