package com.calsalio.share.model;

import android.graphics.Bitmap;

import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;

/**
 * What every share carries: the target platform, title, description, app name, an image (URL or
 * bitmap), the link to open and the listener told of the result.
 */
public class CommonShareBaseBean {

    private CommonSharePlatform sharePlatform;
    private String title;
    private String description;
    private String appName;
    private String imgUrl;
    private String targetUrl;
    private Bitmap bm;
    private ICommonShareListener uiListener;

    public CommonShareBaseBean(CommonSharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public CommonShareBaseBean() {
    }

    public CommonSharePlatform getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(CommonSharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public ICommonShareListener getUiListener() {
        return uiListener;
    }

    public void setUiListener(ICommonShareListener uiListener) {
        this.uiListener = uiListener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommonShareBaseBean that = (CommonShareBaseBean) o;
        if (sharePlatform != that.sharePlatform) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (appName != null ? !appName.equals(that.appName) : that.appName != null) return false;
        if (imgUrl != null ? !imgUrl.equals(that.imgUrl) : that.imgUrl != null) return false;
        return targetUrl != null ? targetUrl.equals(that.targetUrl) : that.targetUrl == null;
    }

    @Override
    public int hashCode() {
        int result = sharePlatform != null ? sharePlatform.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (appName != null ? appName.hashCode() : 0);
        result = 31 * result + (imgUrl != null ? imgUrl.hashCode() : 0);
        result = 31 * result + (targetUrl != null ? targetUrl.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CommonShareBaseBean{" +
                "sharePlatform=" + sharePlatform +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", appName='" + appName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                '}';
    }
}
