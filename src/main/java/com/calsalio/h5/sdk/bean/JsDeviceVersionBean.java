/*
 * Carries one device-specific H5 package version record, adding product id, developer id, product
 * version, icon and code to the fields of the common record. compareTo orders records by
 * mainVersion parsed as an int, the same rule as JsCommVersionBean, so Collections.max returns the
 * record with the largest number. JsVersionBean.getDevice relies on this after filtering by
 * productId. A main method builds a small list and asks Collections.max for the newest entry.
 */
package com.calsalio.h5.sdk.bean;

import androidx.annotation.NonNull;

import com.calsalio.communitybase.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JsDeviceVersionBean implements Serializable,Comparable<JsDeviceVersionBean> {

    private String appSign;
    private String appPackage;
    private String appName;

    /**
     * Parsed as a decimal int in compareTo. Only digit text such as "55" compares without an
     * exception.
     */
    private String mainVersion;
    private String externalVersion;

    private String url;
    private String releaseNote;

    private String status;
    private String fileMd5;
    /**
     * JsVersionBean.getDevice calls equalsIgnoreCase on this value to match a product id. Records
     * placed in that list therefore need it non-null.
     */
    private String productId;
    private String developerId;
    private String productVersion;
    private String productIcon;
    private String productCode;

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppSign() {
        return appSign;
    }

    public String getDeveloperId() {
        return developerId;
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

    public String getProductCode() {
        return productCode;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductVersion() {
        return productVersion;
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

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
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

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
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
        return "JsDeviceVersionBean{" +
                "appSign='" + appSign + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", appName='" + appName + '\'' +
                ", mainVersion='" + mainVersion + '\'' +
                ", externalVersion='" + externalVersion + '\'' +
                ", url='" + url + '\'' +
                ", releaseNote='" + releaseNote + '\'' +
                ", status='" + status + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", productId='" + productId + '\'' +
                ", developerId='" + developerId + '\'' +
                ", productVersion='" + productVersion + '\'' +
                ", productIcon='" + productIcon + '\'' +
                ", productCode='" + productCode + '\'' +
                '}';
    }

    /**
     * Returns -1 for a null argument, and 1 when the other mainVersion is empty, before looking at
     * this one; so when both are empty the result is 1. Otherwise both strings are parsed, and
     * this record ranks lower (-1) only when the other number is strictly larger. Example: called
     * on the "55" record with "2", it gives 1. Equal numbers also give 1, because 0 is never
     * returned.
     */
    @Override
    public int compareTo(@NonNull JsDeviceVersionBean o) {

        if (o == null) {
            return -1;
        }


        if (!StringUtils.isNotEmpty(o.getMainVersion()) ) {
            return 1;
        }

        if (!StringUtils.isNotEmpty(this.getMainVersion()) ) {
            return -1;
        }
        int pkMainVersion = Integer.valueOf(o.getMainVersion());
        int myMainVersion = Integer.valueOf(this.getMainVersion());

        // 比较两个 JsDeviceVersionBean 的 mainVersion 属性
        return (pkMainVersion > myMainVersion) ? -1 : 1;
    }

    /**
     * Builds a list with main versions "2", "55", "11e" and "1" and prints the maximum. When
     * Collections.max compares the "11e" entry, Integer.valueOf throws NumberFormatException, so
     * the print line is not reached. With only digit versions, the "55" record would be printed.
     */
    public static void main(String args[]){

        List<JsDeviceVersionBean> list = new ArrayList<>();
        JsDeviceVersionBean bean2 = new JsDeviceVersionBean();
        bean2.setAppName("name-2");
        bean2.setMainVersion("2");
        list.add(bean2);

        JsDeviceVersionBean bean55 = new JsDeviceVersionBean();
        bean55.setAppName("name-55");
        bean55.setMainVersion("55");
        list.add(bean55);

        JsDeviceVersionBean ben11 = new JsDeviceVersionBean();
        ben11.setAppName("name-11");
        ben11.setMainVersion("11e");
        list.add(ben11);

        JsDeviceVersionBean bean1 = new JsDeviceVersionBean();
        bean1.setAppName("name-1");
        bean1.setMainVersion("1");
        list.add(bean1);

        // Collections.max throws NoSuchElementException on an empty list. Here the list holds four
        // entries.
        JsDeviceVersionBean max = Collections.max(list);
        System.out.println(max.toString());
    }


}
