package com.calsalio.bind.util;

/**
 * 绑定流程的常量
 */
public class BindConst {

    /**
     * 绑定流程所处的步骤
     */
    public enum BindStep {
        /**
         * 等待，不计时
         */
        WAIT,
        /**
         * 扫描设备
         */
        SCAN,
        /**
         * 绑定设备
         */
        BIND,
        /**
         * 退出
         */
        EXIT
    }
}
