/*
 * Serializable holder of one int and two strings with plain getters and setters. toString prints
 * the fields in the order a, m, i.
 */
package com.calsalio.bind.sdk.qrcode.bean;

import java.io.Serializable;

public class QrCodeBean implements Serializable {
    private int a;
    private String i;
    private String m;

    public QrCodeBean() {
    }


    public int getA() {
        return a;
    }

    public String getI() {
        return i;
    }

    public String getM() {
        return m;
    }

    public void setA(int a) {
        this.a = a;
    }

    public void setI(String i) {
        this.i = i;
    }

    public void setM(String m) {
        this.m = m;
    }

    @Override
    public String toString() {
        return "QrCodeBean{" +
                "a=" + a +
                ", m='" + m + '\'' +
                ", i='" + i + '\'' +
                '}';
    }
}
