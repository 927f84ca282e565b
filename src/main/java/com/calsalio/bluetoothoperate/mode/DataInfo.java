/*
 * Holds one byte packet with its direction and a retry counter. The bytes are copied on set and on
 * get, and checkModify counts retries down.
 */
package com.calsalio.bluetoothoperate.mode;

import java.util.Arrays;

public class DataInfo {

    private byte[] data;
    private DataType dataType;
    private int retry;


    /**
     * Counts down without going below zero, for example 2 → 1 → 0 → 0.
     */
    public void checkModify(){
        if(retry>0){
            retry--;
        }
    }

    public byte[] getData() {
        // Throws NullPointerException if setData was never called.
        return data.clone();
    }

    public DataInfo setData(byte[] data) {
        // Stores a copy, so later changes to the caller's array have no effect here; null throws.
        this.data = data.clone();
        return this;
    }

    public DataType getDataType() {
        return dataType;
    }

    public DataInfo setDataType(DataType dataType) {
        this.dataType = dataType;
        return this;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    @Override
    public String toString() {
        // retry is not included in the output.
        return "DataInfo{" +
                "data=" + Arrays.toString(data) +
                ", dataType=" + dataType +
                '}';
    }

    public enum DataType {

        SEND,
        RECEIVE,
        FEEDBACK
    }
}
