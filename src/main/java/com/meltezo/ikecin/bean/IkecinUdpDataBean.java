package com.meltezo.ikecin.bean;

/**
 * 见 {@link com.calsalio.ikecin.bean.IkecinUdpDataBean}
 */
public class IkecinUdpDataBean extends com.calsalio.ikecin.bean.IkecinUdpDataBean {

    public IkecinUdpDataBean() {
    }

    public IkecinUdpDataBean(String sn, int std_type) {
        super(sn, std_type);
    }
}
