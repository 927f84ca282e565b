/*
 * Declares the services the app module provides to other modules through one interface: app
 * version name and code, alarm clock setup, forced logout and login-elsewhere handling, permission
 * dialogs, log upload, version update and APK install with a download-state query, course and
 * scene cache sizes and clearing, calendar and loading-dialog launches, and forwarding of
 * low-memory and trim-memory events. Only the signatures are fixed here; what each call does, and
 * any order between calls, is up to the implementing class.
 */
package com.calsalio.commonservices.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zalrivia.library.basecore.base.BaseActivity;

public interface AppServices {

    /**
     * 获取当前移动app的 版本名称
     */
    String getAppVersionName();

    /**
     * 获取当前移动app的 内部版本号
     */
    int getAppVersionCode();

    /**
     * 设置警钟
     */
    void setClock(BaseActivity baseActivity, boolean result, int[] mMinutes, int[] mHour);

    /**
     * 自动添加定时器 可添加多个闹钟
     */
    void autoStartAlarmClock(Context context, String tag, String execTime);


    /**
     * 强制登出 清除全部数据且跳转到登陆界面
     */
    void loginOut(Context context,String errorcode,boolean isNeedCallBack);

    /**
     * Older two-argument logout, marked deprecated; new code should call the overload that also
     * takes isNeedCallBack.
     */
    @Deprecated
    void loginOut(Context context,String errorcode);

    /**
     * 其他地方登录
     */
    void otherLogin(Activity activity, Object msg);



    /**
     * 弹出获取权限Dialog
     * @param context 上下文
     * @param permissionName 权限的英文名称
     */
    void showAlarmDialog(Context context, String permissionName);

    /**
     * 上传LOG日志
     */
    void uploadLogFiles();

    /***
     * 获取Context
     */
    Context getContext();

    /**
     * 批量自动更新
     */
    void updateVersion(Activity activity);

    /**
     * 安装apk
     */
    void installApk(Activity activity);

    /**
     * 获取进程状态
     */
    boolean isDownloading();


    /**
     * 获取app是否为debug
     */
    boolean isAppDebug();
    /**
     * 绑定第三方推送
     */
    void pushBindJG(Activity activity);
    /**
     * 获取mainActivityName
     */
    String getMainActivityName();

    /**
     * 获取课程缓存数据
     * @return 返回内存大小
     */
    long getCourseCachSize();
    /**
     * 清除课程缓存
     */
    void clearCourseCaches();
    /**
     * 获取场景缓存数据
     * @return 返回内存大小
     */
    long getSceceCacheSize();
    /**
     * 清除场景缓存
     */
    void clearScenceCaches();

    /**
     * 设置满天星
     */
    void startCalendarActivity(Context context, String device, String lampBoardId, Bundle bundle);

    /**
     * 内存不足
     */
    void onLowMemory();


    /**
     * 内存状态改变回调
     */
    void onTrimMemory(int level);

    /**
     * obj is typed as Object, so the interface fixes no payload type and the implementation
     * decides how to read it.
     */
    void startLoadingDialog(Context context,Object obj);
    /**
     * 退出app时清除场景数据
     */
    void cleanScenceData(Context context);

}
