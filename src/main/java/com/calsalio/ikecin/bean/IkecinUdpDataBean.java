package com.calsalio.ikecin.bean;

import java.io.Serializable;

/**
 * 配网后设备在局域网广播的身份：序列号与设备标准类型
 */
public class IkecinUdpDataBean implements Serializable {

    private String sn;
    private int std_type;

    public IkecinUdpDataBean() {
    }

    public IkecinUdpDataBean(String sn, int std_type) {
        this.sn = sn;
        this.std_type = std_type;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getStd_type() {
        return std_type;
    }

    public void setStd_type(int std_type) {
        this.std_type = std_type;
    }

    @Override
    public String toString() {
        return "IkecinUdpDataBean{sn='" + sn + "', std_type=" + std_type + "}";
    }
}
