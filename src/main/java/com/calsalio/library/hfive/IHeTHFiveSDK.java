package com.calsalio.library.hfive;

import com.calsalio.library.hfive.callback.HFiveCallback;

/**
 * The common plugin loads without device data; device plugins need a bean of type T.
 */
public interface IHeTHFiveSDK<T> {
    /**
     * 加载公共的H5插件
     *
     * @param hFiveCallback 加载监听
     */
    public void loadCommHFivePlug(HFiveCallback hFiveCallback);

    /**
     * 加载设备自定义的H5插件
     *
     * @param bean   设备信息对象
     * @param hFiveCallback 加载监听
     */
    public void loadDevHFivePlug(T bean, HFiveCallback hFiveCallback);
}
