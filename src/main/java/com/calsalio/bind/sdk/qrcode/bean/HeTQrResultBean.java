/*
 * Serializable QR parse result holding the raw string, an int command and an untyped payload, set
 * through setters or the two-argument constructor.
 */
package com.calsalio.bind.sdk.qrcode.bean;

import java.io.Serializable;

/**
 * description:二维码解析返回实体类
 */
public class HeTQrResultBean implements Serializable {

    /**
     * The two-argument constructor leaves this null until setQrCode is called.
     */
    private String qrCode;
    private int command;
    /**
     * Typed as Object, so readers must cast it to whatever the producer stored.
     */
    private Object data;

    public HeTQrResultBean() {
    }

    public int getCommand() {
        return command;
    }

    public Object getData() {
        return data;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public HeTQrResultBean(int command, Object data) {
        this.command = command;
        this.data = data;
    }
}
