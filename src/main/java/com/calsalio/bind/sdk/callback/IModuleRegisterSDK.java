/*
 * Contract for registering a module with a listener and releasing resources; register returns an
 * int code.
 */
package com.calsalio.bind.sdk.callback;

import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleRegisterListener;

public interface IModuleRegisterSDK {

    int register(ModuleBean moduleBean, OnModuleRegisterListener listener);

    void release();
}
