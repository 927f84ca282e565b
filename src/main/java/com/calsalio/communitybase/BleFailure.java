/*
 * Holder for a failed BLE command: an error code, a message and the command task it belongs to.
 * Constructors that omit the code leave it at 0, and those that omit the message leave it null.
 */
package com.calsalio.communitybase;

public class BleFailure {
    //错误码，如果无错误码为0
    public int code;
    //错误信息
    public String message;
    //对应的命令任务
    public BleCommandTask payload;

    public BleFailure(int code, String message, BleCommandTask payload) {
        this.code = code;
        this.message = message;
        this.payload = payload;
    }
    public BleFailure(int code, BleCommandTask payload) {
        this.code = code;
        this.payload = payload;
    }
    public BleFailure(String message, BleCommandTask payload) {
        this.message = message;
        this.payload = payload;
    }
    public BleFailure(BleCommandTask payload) {
        this.payload = payload;
    }
}
