/*
 * Holds the UUID strings that name a service, a characteristic in it and an optional descriptor;
 * the setters return the object so calls can be chained.
 */
package com.calsalio.bluetoothoperate.pipe;

/**
 * 描    述：该类主要用于对蓝牙服务特征信息的封装
 */
public class UuidPacket {



/*****************************类变量********************************/
    /**
     * 服务
     */
    private String service;
    /**
     * 数据传输特征
     */
    private String characteristic;
    /**
     * 描述码
     */
    private String descriptor;


    /**
     * Only service and characteristic are required; the descriptor may be null or empty, and then
     * Pipe.initFromUuid skips the descriptor lookup.
     */
    public boolean checkNull() {
        return service == null || service.isEmpty() || characteristic == null || characteristic.isEmpty();
    }

    public String getCharacteristic() {
        return characteristic;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public String getService() {
        return service;
    }

    public UuidPacket setCharacteristic(String characteristic) {
        this.characteristic = characteristic;
        return this;
    }

    public UuidPacket setDescriptor(String descriptor) {
        this.descriptor = descriptor;
        return this;
    }

    public UuidPacket setService(String service) {
        this.service = service;
        return this;
    }


    public UuidPacket() {

    }

    public UuidPacket(String service, String characteristic, String descriptor) {
        this.service = service;
        this.characteristic = characteristic;
        this.descriptor = descriptor;
    }
}
