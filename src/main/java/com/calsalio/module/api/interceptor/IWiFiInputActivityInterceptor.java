package com.calsalio.module.api.interceptor;

/**
 * Hook into the Wi-Fi input page. getArgs returns what init last stored.
 */
public interface IWiFiInputActivityInterceptor {
    /**
     * onInterceptor true ：弹出自弹窗
     * ,false interception,没有悬浮页面联网部分，完全不使用框架的联网设置流程
     *
     * @param wiFiInoutParam
     * @param listener
     */
    public boolean onInterceptor(WiFiInputParamBean wiFiInoutParam, OnWiFiInoutActivityCallback listener);

    /**
     * return 当前存储的数据
     */
    public DevGuideArgsBean getArgs();

    /**
     * 更新数据，以便getArgs 调用
     *
     * @param bean
     */
    public void init(DevArgsBean bean);

}
