package com.calsalio.tencentsdk;

import java.io.Serializable;

/**
 * The server's answer with the COS temporary key, cached as "credential".
 */
public class TencentBean implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
}
