package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * H5 发起的网络请求参数，标志位 0 为否，非 0 为是
 */
public class H5HttpParamBean implements Serializable {

    private String method;
    private Object data;
    private int isHttps;
    private int needSign;
    private int needTimeStamp;
    private int needAccessToken;
    private int needAppId;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getIsHttps() {
        return isHttps;
    }

    public void setIsHttps(int isHttps) {
        this.isHttps = isHttps;
    }

    public int getNeedSign() {
        return needSign;
    }

    public void setNeedSign(int needSign) {
        this.needSign = needSign;
    }

    public int getNeedTimeStamp() {
        return needTimeStamp;
    }

    public void setNeedTimeStamp(int needTimeStamp) {
        this.needTimeStamp = needTimeStamp;
    }

    public int getNeedAccessToken() {
        return needAccessToken;
    }

    public void setNeedAccessToken(int needAccessToken) {
        this.needAccessToken = needAccessToken;
    }

    public int getNeedAppId() {
        return needAppId;
    }

    public void setNeedAppId(int needAppId) {
        this.needAppId = needAppId;
    }
}
