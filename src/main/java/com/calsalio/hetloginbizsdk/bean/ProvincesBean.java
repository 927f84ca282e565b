package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A province of the city list file, with its cities; kept on disk by ProvincesCache.
 */
public class ProvincesBean implements Serializable {

    /**
     * p : 广东省
     */
    private String p;
    private List<CitiesEntity> cl;

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public List<CitiesEntity> getCl() {
        return cl;
    }

    public void setCl(List<CitiesEntity> cl) {
        this.cl = cl;
    }
}
