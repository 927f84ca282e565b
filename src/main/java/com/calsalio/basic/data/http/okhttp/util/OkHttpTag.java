package com.calsalio.basic.data.http.okhttp.util;

import android.app.Activity;

/**
 * What the loading interceptor needs to know about a request: the requesting class (tag), the
 * path it is for, whether a progress dialog shows and with which message, and the activity.
 */
public class OkHttpTag implements Cloneable {
    private Object tag;
    private String path;
    private boolean needProgressBar;
    private String showMsg;
    private Activity activity;

    public OkHttpTag(Object tag) {
        this.tag = tag;
    }

    public OkHttpTag(boolean needProgressBar, String showMsg) {
        this.needProgressBar = needProgressBar;
        this.showMsg = showMsg;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isNeedProgressBar() {
        return needProgressBar;
    }

    public void setNeedProgressBar(boolean needProgressBar) {
        this.needProgressBar = needProgressBar;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public OkHttpTag clone() {
        try {
            return (OkHttpTag) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
