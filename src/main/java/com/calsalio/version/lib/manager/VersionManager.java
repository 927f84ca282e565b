package com.calsalio.version.lib.manager;

import android.app.Activity;

import com.calsalio.basic.base.RxManage;
import com.calsalio.version.lib.event.UpdateEventNames;

import java.lang.ref.WeakReference;

/**
 * 首页的版本检查：检查并提示更新，页面销毁时释放
 */
public class VersionManager {

    private static VersionManager instance;

    private WeakReference<Activity> activityRef;

    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                if (instance == null) {
                    instance = new VersionManager();
                }
            }
        }
        return instance;
    }

    public void checkVersion(Activity activity) {
        if (activity == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        HetVersionUpdateManager.getInstance().checkUpdate(activity);
    }

    /**
     * 关闭下载进度并停止接收下载事件
     */
    public void release() {
        Activity activity = activityRef == null ? null : activityRef.get();
        HetVersionUpdateManager.getInstance().dismissProgress(activity);
        RxManage.getInstance().unregister(UpdateEventNames.DOWNLOAD_EVENT);
        activityRef = null;
    }
}
