/*
 * Contract for a module configuration SDK: scan a module from an activity, bind it, report an
 * interval, stop configuring and release. Scan and bind return int codes.
 */
package com.calsalio.bind.sdk.callback;

import android.app.Activity;

import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.OnModuleConfigListener;
import com.calsalio.module.callback.OnModuleRegisterListener;

import java.io.Serializable;

public interface IModuleConfigSDK extends Serializable {
    int getInterval();

    void release();

    int onModuleScan(Activity activity, ModuleBean moduleBean, OnModuleConfigListener listener);

    int onModuleBind(ModuleBean moduleBean, OnModuleRegisterListener listener);

    void stopConfig();
}
