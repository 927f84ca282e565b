/*
 * The type parameter named JsDeviceVersionBean is generic, not a class. The callbacks cover start,
 * new version, float progress and completion.
 */
package com.calsalio.library.hfive;

import com.calsalio.library.hfive.callback.ActivityCallback;

public interface IH5DownListener<JsDeviceVersionBean> {
    void onStart();
    void onNewVersion(JsDeviceVersionBean downLoadBean, ActivityCallback activityCallback);
    void onProgress(float progress);
    void onComplete();
}
