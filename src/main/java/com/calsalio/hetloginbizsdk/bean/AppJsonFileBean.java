package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

/**
 * A json file the server publishes for the app (the city list, for example): its name and the URL
 * to download it from.
 */
public class AppJsonFileBean implements Serializable {

    private String fileName;
    private String fileUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
