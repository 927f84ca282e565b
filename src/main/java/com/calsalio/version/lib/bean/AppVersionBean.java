/*
 * Holds one server version record as strings, and is Serializable so startDownload can put it in
 * an Intent. The manager parses mainVersion as an integer, with null counting as 0, and compares
 * it with the installed version code. externalVersion goes into dialog titles and releaseNote into
 * the download message, and a status of "2" hides the dialog's cancel button.
 */
package com.calsalio.version.lib.bean;

import java.io.Serializable;

public class AppVersionBean implements Serializable {

    private String appName;
    private String appPackage;
    /**
     * Must be numeric text or null, because Integer.valueOf throws on any other text.
     */
    private String mainVersion;
    private String externalVersion;
    private String status;
    private String url;
    private String fileMd5;
    private String releaseNote;
    private String appSign;

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getAppSign() {
        return appSign;
    }


    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setExternalVersion(String externalVersion) {
        this.externalVersion = externalVersion;
    }

    public void setMainVersion(String mainVersion) {
        this.mainVersion = mainVersion;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }
}
