/*
 * Holds a device's descriptive values together with the network credentials (SSID, BSSID,
 * password) in a nested holder, as plain getters and setters with no checks. Every field starts
 * with a default, and the only constructor replaces just id and netInfo.
 */
package com.calsalio.ap.sdk.bean;

public class ApDeviceInfo {
    private long id = 1001;
    private String code = "20";
    private int timeout = 30;
    private int type = 1;
    /**
     * Stamped with the wall-clock milliseconds when the object is built, not when it is sent;
     * setTime overrides it.
     */
    private long time = System.currentTimeMillis();
    private String version = "1.0";
    private ApNetInfo netInfo = new ApNetInfo();


    /**
     * Only id and netInfo come from the caller; the supplied holder replaces the empty default
     * one, so passing null leaves getNetInfo returning null.
     */
    public ApDeviceInfo(long id,ApNetInfo netInfo){
        this.id = id;
        this.netInfo = netInfo;
    }

    public long getId() {
        return id;
    }

    public void setType(int type){
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getVersion() {
        return version;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public ApNetInfo getNetInfo() {
        return netInfo;
    }

    public void setNetInfo(ApDeviceInfo.ApNetInfo netInfo) {
        this.netInfo = netInfo;
    }



    /**
     * The type Net info.
     */
    public static class ApNetInfo {
        private String password;// PW
        private String ssid;// SSID
        private String bssid;
        /**
         * The no-argument form leaves password, SSID and BSSID null until their setters run.
         */
        public ApNetInfo(){

        }


        public String getSsid() {
            return ssid;
        }

        public String getPassword() {
            return password;
        }

        public String getBssid() {
            return bssid;
        }

        /**
         * Argument order is password first, then SSID, then BSSID.
         */
        public ApNetInfo(String password, String ssid, String bssid) {
            this.password = password;
            this.ssid = ssid;
            this.bssid = bssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }
    }
}
