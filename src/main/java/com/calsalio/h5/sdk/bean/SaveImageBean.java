package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * H5 保存图片的结果，status 0 成功
 */
public class SaveImageBean implements Serializable {

    private String status;
    private String error;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
