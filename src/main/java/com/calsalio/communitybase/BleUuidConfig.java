/*
 * Holds the GATT service, write, notify and descriptor UUID strings, plus an enabled flag, for a
 * BLE connection. By default the write and notify UUIDs are the same, so one characteristic serves
 * both until a setter changes one of them.
 */
package com.calsalio.communitybase;

public class BleUuidConfig {
    private String serviceUuid="0000fe59-0000-1000-8000-00805f9b34fb";
    private String writeUuid="8ec90003-f315-4f60-9fb8-838830daea50";
    private String notifyUuid="8ec90003-f315-4f60-9fb8-838830daea50";
    private String descriptorUuid=  "00002902-0000-1000-8000-00805f9b34fb";
    public boolean enabled = true;

    public String getDescriptorUuid() {
        return descriptorUuid;
    }

    public String getNotifyUuid() {
        return notifyUuid;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public String getWriteUuid() {
        return writeUuid;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Each setter returns this, so a whole config can be built in one chained expression.
     */
    public BleUuidConfig setDescriptorUuid(String descriptorUuid) {
        this.descriptorUuid = descriptorUuid;
        return this;
    }

    public BleUuidConfig setNotifyUuid(String notifyUuid) {
        this.notifyUuid = notifyUuid;
        return this;
    }

    public BleUuidConfig setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
        return this;
    }

    public BleUuidConfig setWriteUuid(String writeUuid) {
        this.writeUuid = writeUuid;
        return this;
    }

    public BleUuidConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
