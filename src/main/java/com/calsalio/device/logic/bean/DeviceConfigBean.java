package com.calsalio.device.logic.bean;

import java.io.Serializable;

/**
 * 产品配置（DigitalBean 的 value 解析而来）
 */
public class DeviceConfigBean implements Serializable {

    /**
     * 1 不支持固件升级
     */
    private int romupdate;
    private DevicedataBean devicedata;

    public int getRomupdate() {
        return romupdate;
    }

    public void setRomupdate(int romupdate) {
        this.romupdate = romupdate;
    }

    public DevicedataBean getDevicedata() {
        return devicedata;
    }

    public void setDevicedata(DevicedataBean devicedata) {
        this.devicedata = devicedata;
    }

    /**
     * 各数据的支持标志，0 支持，非 0 不支持；datatype 为 1 只支持大循环
     */
    public static class DevicedataBean implements Serializable {
        private int configdata;
        private int rundata;
        private int errordata;
        private int datatype;

        public int getConfigdata() {
            return configdata;
        }

        public void setConfigdata(int configdata) {
            this.configdata = configdata;
        }

        public int getRundata() {
            return rundata;
        }

        public void setRundata(int rundata) {
            this.rundata = rundata;
        }

        public int getErrordata() {
            return errordata;
        }

        public void setErrordata(int errordata) {
            this.errordata = errordata;
        }

        public int getDatatype() {
            return datatype;
        }

        public void setDatatype(int datatype) {
            this.datatype = datatype;
        }
    }
}
