package com.calsalio.hetbleotasdk.model;

/**
 * 交给 IOtaManager.prepare 的升级配置
 */
public abstract class OtaConfig {

    /**
     * 配置是否足以开始升级
     */
    public abstract boolean isValid();
}
