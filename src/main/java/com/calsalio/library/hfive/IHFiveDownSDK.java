package com.calsalio.library.hfive;

/**
 * HTML5 DEMO下载SDK
 * @param <T>
 * @param <E>
 * @param <LISTENER>
 */
public interface IHFiveDownSDK<T, E, LISTENER> {
    /**
     * 启动通用控制
     */
   void startDownHFiveCommPlug(LISTENER listener);

    /**
     *  启动设备控制
     */
    void startDownHFiveDevPlug(T t,LISTENER listener);


    /**
     *  更新设备控制
     */
    void startUpdateHFiveDevPlug(E e,LISTENER listener);

    /**
     * sdk释放
     */
    void release();

}
