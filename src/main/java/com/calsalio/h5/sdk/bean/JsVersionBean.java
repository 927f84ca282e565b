/*
 * Groups the common and device H5 version records and picks the newest from each group. The add
 * methods create their list on first use, skip a record whose fileMd5 matches an existing one
 * ignoring case, and return this for chaining. getMaxCommon and getDevice then rely on the beans'
 * compareTo to choose the highest mainVersion.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JsVersionBean implements Serializable {

   private List<JsCommVersionBean> common;

    private List<JsDeviceVersionBean> devices;

    /**
     * A null argument is ignored. Each existing entry needs a non-null fileMd5, since
     * equalsIgnoreCase is called on it. A new record with a null fileMd5 matches nothing and is
     * appended.
     */
    public JsVersionBean addCommon(JsCommVersionBean comm){
        if (comm == null) {
            return this;
        }
        if (common == null) {
            common = new ArrayList<>();
        }

        boolean hasComm = false;
        for (JsCommVersionBean c : common) {
            if (c!= null && (c.getFileMd5()).equalsIgnoreCase(comm.getFileMd5())) {
                hasComm = true;
                break;
            }
        }

        if (!hasComm) {
            common.add(comm);
        }

        return this;
    }

    /**
     * Same rules as addCommon, applied to the device list.
     */
    public JsVersionBean addDevice(JsDeviceVersionBean device){
        if (device == null) {
            return this;
        }
        if (this.devices == null) {
            this.devices = new ArrayList<>();
        }
        boolean hasDevice = false;
        for (JsDeviceVersionBean d : devices) {
            if (d!= null && (d.getFileMd5()).equalsIgnoreCase(device.getFileMd5())) {
                hasDevice = true;
                break;
            }
        }

        if (!hasDevice) {
            this.devices.add(device);
        }
        return this;
    }

    public List<JsCommVersionBean> getCommon() {
        return common;
    }

    /**
     * Returns null when the list is empty or no productId equals pid ignoring case. Otherwise it
     * returns the matching record with the largest mainVersion. Example: two records for pid "A"
     * with versions "3" and "7" yield the "7" record.
     */
    public JsDeviceVersionBean getDevice(String pid) {
        if (this.devices == null || this.devices.size() <= 0) {
            return null;
        }
        List<JsDeviceVersionBean> list = new ArrayList<>();

        for (JsDeviceVersionBean device : this.devices) {
            if (device != null && (device.getProductId()).equalsIgnoreCase(pid)) {
                list.add(device);
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        return Collections.max(list);
    }

    public List<JsDeviceVersionBean> getDevices() {
        return devices;
    }

    /**
     * Returns null for a missing or empty list. Otherwise it returns the record whose mainVersion
     * wins under JsCommVersionBean.compareTo.
     */
    public JsCommVersionBean getMaxCommon(){
        if (common == null || common.size() <= 0) {
            return null ;
        }
        return Collections.max(common);
    }

    /**
     * Stores the given list itself, so later addCommon calls append to the caller's list.
     */
    public void setCommon(List<JsCommVersionBean> common) {
        this.common = common;
    }

    public void setDevices(List<JsDeviceVersionBean> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        return "JsVersionBean{" +
                "common=" + common +
                ", devices=" + devices +
                '}';
    }
}
