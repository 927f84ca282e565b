/*
 * Exposes the version check through IVersionSDK by handing each call to the shared
 * HetVersionUpdateManager. checkLatestVersionInfo keeps the caller's listener and routes the
 * manager's results to it through appVersionListener. checkVersionUpdate instead runs the
 * manager's own dialog-based update flow and reports nothing back.
 */
package com.calsalio.version.lib;

import android.app.Activity;
import android.content.Context;

import com.calsalio.library.version.IVersionSDK;
import com.calsalio.library.version.VersionListener;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;

public class AppVersionSdk implements IVersionSDK<AppVersionBean>{

    /**
     * Replaced on every checkLatestVersionInfo call, so only the most recent caller receives
     * results.
     */
    private VersionListener<AppVersionBean> listener;

    @Override
    public void checkLatestVersionInfo(Context context, VersionListener<AppVersionBean> listener) {
        // Set before fetching because a cached bean is reported synchronously inside
        // fetchLatestVersion, before it returns.
        this.listener = listener;
        HetVersionUpdateManager.getInstance().fetchLatestVersion(context, appVersionListener);
    }

    @Override
    public void checkVersionUpdate(Activity context) {
        HetVersionUpdateManager.getInstance().checkUpdate(context);
    }

    @Override
    public void checkVersionUpdate(Activity context, boolean isTipNoLatestVersionInfo) {
        HetVersionUpdateManager.getInstance().checkUpdate(context, isTipNoLatestVersionInfo);
    }

    /**
     * The null checks make a result that arrives with no listener set do nothing.
     */
    HetVersionUpdateManager.OnAppVersionListenr appVersionListener = new HetVersionUpdateManager.OnAppVersionListenr() {
        @Override
        public void hasNewVersion(AppVersionBean versionBean) {
            if (listener != null) {
                listener.hasNewVersion(versionBean);
            }
        }

        @Override
        public void checkAppVersionFailure(int code, String msg) {
            if (listener != null) {
                listener.checkAppVersionFailure(code, msg);
            }
        }
    };
}
