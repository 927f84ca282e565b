package com.meltezo.ikecin.bean;

/**
 * 见 {@link com.calsalio.ikecin.bean.KecinBean}
 */
public class KecinBean extends com.calsalio.ikecin.bean.KecinBean {

    public KecinBean() {
    }

    public KecinBean(String ssid, String bssid, String password) {
        super(ssid, bssid, password);
    }
}
