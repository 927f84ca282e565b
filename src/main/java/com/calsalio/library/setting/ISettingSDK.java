/*
 * Settings module API, generic over a business object T and a list element type Q. It opens either
 * the settings screen or the feedback screen, each in two overloads that differ only by an extra
 * apkCanDelete flag.
 */
package com.calsalio.library.setting;

import android.app.Activity;

import java.util.List;

/**
 * ================================================
 * 类简述: 设置模块对外APi
 * ================================================
 */
public interface ISettingSDK<T,Q> {
    /**
     * 启动设置模块
     * @param context
     * @param T 业务对象
     */
    void startSettingActivity(Activity context, T T, boolean isShowShared,List<Q> list) ;
    /**
     * 常用问题与意见反馈
     * @param context
     * @param list
     */
    void startFeedbackAddAty(Activity context, List<Q> list,boolean isAddImgIcon);

    void startSettingActivity(Activity context, T T, boolean isShowShared,List<Q> list,boolean apkCanDelete);

    void startFeedbackAddAty(Activity activity, List<Q> question, boolean isAddImgIcon, boolean apkCanDelete);
}
