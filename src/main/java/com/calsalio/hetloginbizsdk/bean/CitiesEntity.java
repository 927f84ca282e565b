package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A city of a province in the city list file, with its districts.
 */
public class CitiesEntity implements Serializable {

    /**
     * cty : 深圳市
     */
    private String cty;
    private List<AreasEntity> al;

    public String getCty() {
        return cty;
    }

    public void setCty(String cty) {
        this.cty = cty;
    }

    public List<AreasEntity> getAl() {
        return al;
    }

    public void setAl(List<AreasEntity> al) {
        this.al = al;
    }
}
