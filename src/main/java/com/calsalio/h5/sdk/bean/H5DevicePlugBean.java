package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * 服务器返回的设备 H5 插件包
 */
public class H5DevicePlugBean implements Serializable {

    private int productId;
    private String mainVersion;
    private String url;
    private String releaseNote;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public void setMainVersion(String mainVersion) {
        this.mainVersion = mainVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }
}
