/*
 * Deprecated mutable holder pairing an ActivityInfo with three boolean flags; it has only getters
 * and setters, and each flag stays false until its setter is called.
 */
package com.zalrivia.library.basecore.router;

import android.content.pm.ActivityInfo;

@Deprecated
public class RouterBean {

    /**
     * Null until setActivityInfo runs; the getter hands back the same reference that was stored.
     */
    private ActivityInfo mActivityInfo;
    private boolean needInited;
    private boolean needResult;
    private boolean needLogin;

    public ActivityInfo getActivityInfo() {
        return mActivityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        mActivityInfo = activityInfo;
    }

    public boolean isNeedInited() {
        return needInited;
    }

    public void setNeedInited(boolean needInited) {
        this.needInited = needInited;
    }

    public boolean isNeedResult() {
        return needResult;
    }

    public void setNeedResult(boolean needResult) {
        this.needResult = needResult;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

}
