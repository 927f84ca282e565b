package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * 本地 H5 设备页面信息（projectCfg.json）
 */
public class H5DevicePageMessBean implements Serializable {

    private String h5LocalPathUrl;
    private String libVersion;
    private String description;

    public String getH5LocalPathUrl() {
        return h5LocalPathUrl;
    }

    public void setH5LocalPathUrl(String h5LocalPathUrl) {
        this.h5LocalPathUrl = h5LocalPathUrl;
    }

    public String getLibVersion() {
        return libVersion;
    }

    public void setLibVersion(String libVersion) {
        this.libVersion = libVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
