package com.calsalio.library.hfive;

/**
 * T is the type returned by getDownBean.
 */
public interface IHFiveSDK<T> {
    /**
     * 启动消息界面
     */
    void startMsgActivity();

    /**
     * 蓝牙 Demo DEMO
     */
    void startBle3AControlActivity();


    /**
     * 网关DEMO DEMO
     */
    void startGatewayActivity();


    /**
     * Returns the bean of type T kept by the implementation.
     */
    T getDownBean();


    /**
     * 启动仅仅只是指定演示Demo,备wifi使用  不包含具体的业务逻辑
     */
    void startWiFiControlActivity();


     /**
     * 启动仅仅只是指定演示Demo,备 NB 使用  不包含具体的业务逻辑
     */
    void startNBControlActivity();


    /**
     * 启动仅仅只是指定演示Demo,备zigbe使用  不包含具体的业务逻辑
     */
    void startZigbeeControlActivity();

     /**
      * 启动仅仅只是指定演示Demo,备 POLL WIFI 设备使用  不包含具体的业务逻辑
      */
    void startPollWiFiControlActivity();
}
