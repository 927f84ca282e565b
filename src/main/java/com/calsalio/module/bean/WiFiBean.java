package com.calsalio.module.bean;

import android.net.wifi.ScanResult;

import java.io.Serializable;

/**
 * A Wi-Fi network: its name, its password and, for a scanned network, the scan result.
 */
public class WiFiBean implements Serializable, Cloneable {

    private String ssid;
    private String password;
    private transient ScanResult scanResult;

    public WiFiBean() {
    }

    public WiFiBean(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public WiFiBean(String ssid, String password, ScanResult scanResult) {
        this.ssid = ssid;
        this.password = password;
        this.scanResult = scanResult;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    @Override
    public WiFiBean clone() {
        try {
            return (WiFiBean) super.clone();
        } catch (CloneNotSupportedException e) {
            return new WiFiBean(ssid, password, scanResult);
        }
    }

    @Override
    public String toString() {
        return "WiFiBean{" +
                "ssid='" + ssid + '\'' +
                ", password=" + (password == null ? "null" : "******") +
                '}';
    }
}
