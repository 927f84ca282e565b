package com.calsalio.h5.sdk.callback;

/**
 * 由 App 提供的用户位置，H5 调 userLocation 时使用
 */
public interface IUserLocationInterface {

    /**
     * @param type     坐标类型
     * @param altitude 是否需要海拔
     */
    void onUserLocation(String type, boolean altitude, ILocationCallback callback);
}
