/*
 * Carries one version record for the common H5 package: identity fields, a main version held as
 * numeric text, a download URL, a release note and a file MD5. compareTo orders records by
 * mainVersion parsed as an int. That lets Collections.max pick the newest record, which is what
 * JsVersionBean.getMaxCommon does.
 */
package com.calsalio.h5.sdk.bean;

import androidx.annotation.NonNull;

import com.calsalio.communitybase.StringUtils;

import java.io.Serializable;

public class JsCommVersionBean implements Serializable,Comparable<JsCommVersionBean> {

   /**
    * An explicit serialVersionUID keeps serialized instances readable after compatible changes to
    * the class.
    */
   private static final long serialVersionUID = 1L;

    private String appSign;
    private String appName;
    private String appPackage;
    private String status;

    /**
     * Parsed as a decimal int in compareTo, so it should hold digits only, such as "12". Other
     * text makes that comparison throw NumberFormatException.
     */
    private String mainVersion;
    private String externalVersion;
    private String url;
    private String releaseNote;
    private String fileMd5;

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppSign() {
        return appSign;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public void setExternalVersion(String externalVersion) {
        this.externalVersion = externalVersion;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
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

    @Override
    public String toString() {
        return "JsCommVersionBean{" +
                "appSign='" + appSign + '\'' +
                ", appName='" + appName + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", status='" + status + '\'' +
                ", mainVersion='" + mainVersion + '\'' +
                ", externalVersion='" + externalVersion + '\'' +
                ", url='" + url + '\'' +
                ", releaseNote='" + releaseNote + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                '}';
    }

    /**
     * A null argument gives -1, and an empty mainVersion on the other record gives 1 before this
     * one is checked. An empty mainVersion here then gives -1, and these checks keep empty values
     * away from Integer.valueOf. Example: this "3" against o "5" gives -1, since 5 > 3. With both
     * at "5" the result is 1, because the method never returns 0.
     */
    @Override
    public int compareTo(@NonNull JsCommVersionBean o) {

        if (o == null) {
            return -1;
        }

        if (!StringUtils.isNotEmpty(o.getMainVersion())) {
            return 1;
        }

        if (!StringUtils.isNotEmpty(this.getMainVersion())) {
            return -1;
        }


        // Integer.valueOf accepts values up to 2147483647. Larger values or non-digit text throw
        // NumberFormatException.
        int pkMainVersion = Integer.valueOf(o.getMainVersion());
        int myMainVersion = Integer.valueOf(this.getMainVersion());

        // 比较两个 JsCommVersionBean 的 mainVersion 属性
        return (pkMainVersion > myMainVersion) ? -1 : 1;
    }
}
