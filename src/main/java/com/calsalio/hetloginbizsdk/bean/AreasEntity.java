package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

/**
 * A district of a city in the city list file.
 */
public class AreasEntity implements Serializable {

    /**
     * a : 南山区
     */
    private String a;

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }
}
