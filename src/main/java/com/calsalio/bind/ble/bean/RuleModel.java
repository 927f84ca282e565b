/*
 * Holds the four fields BleDataUtil.parseRule reads from a slash-separated rule string: version,
 * type, nomac and the broadcast pattern; numbers that do not parse arrive as 0.
 */
package com.calsalio.bind.ble.bean;

public class RuleModel {
    /**
     * Version number
     */
    private int version;
    private int type;
    private int nomac;
    /**
     * Everything after the third slash, slashes included, since the split is limited to four
     * parts.
     */
    private String broadcastPattern;

    public void setNomac(int nomac) {
        this.nomac = nomac;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "RuleModel{" +
                "version=" + version +
                ", type=" + type +
                ", nomac=" + nomac +
                ", broadcastpattern='" + broadcastPattern + '\'' +
                '}';
    }

    /*
     * Bluetooth device broadcast pattern
     */
    public String getBroadcastPattern() {
        return broadcastPattern;
    }

    public int getNomac() {
        return nomac;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setBroadcastPattern(String broadcastPattern) {
        this.broadcastPattern = broadcastPattern;
    }
}
