package com.calsalio.module.base;

/**
 * <pre>
 *     desc  : BaseModule
 *     revise: 通讯模块接口
 * </pre>
 */

public interface BaseModule {

    /**
     * Identifies the module, and the same id is carried by ModuleBean.moduleId.
     */
    int getModuleId();
}
