package com.calsalio.communitybase;

/**
 * Replies to a community request; onLocalSuccess carries cached data, onNetworkSuccess fresh data.
 */
public interface IFeedCallback<T>{

    /**
     * 网络请求成功
     * @param t 网络数据
     */
    void onNetworkSuccess(T t);

    /**
     * 本地数据请求成功
     * @param t 本地缓存数据
     */
    void onLocalSuccess(T t);

    /**
     * 网络请求失败
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onFail(int errorCode, String errorMsg);
}
