package com.calsalio.thirdlogin.model.exception;

import com.google.gson.annotations.SerializedName;

/**
 * An error body: {"errorCode":42001,"errorMsg":"..."} (WeChat itself writes errcode/errmsg).
 */
public class WXErrorResponse {

    @SerializedName(value = "errorCode", alternate = {"errcode"})
    private int errcode;
    @SerializedName(value = "errorMsg", alternate = {"errmsg"})
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
