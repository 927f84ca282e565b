/*
 * Location module API: open its screen from an Activity with a T object, optionally with a title,
 * and register the callback that receives an address name.
 */
package com.calsalio.library.position;

import android.app.Activity;

/**
 * @Description: 定位模块对外提供的接口
 */
public interface IPositionSDK<T> {

    //启动定位界面
    void startPositionActivity(Activity activity, T baseIbject);

    //启动定位界面，传递标题
    void startPositionActivityWithTitle(Activity activity, T baseIbject,String dataName);

    void setPositionCallback(OnPositionCallback positionCallback);
}
