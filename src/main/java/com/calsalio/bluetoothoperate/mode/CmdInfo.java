/*
 * Describes one queued Bluetooth task: target MAC, result callback, command code, payload,
 * direction flag and retry and timing data. BluetoothDeviceManager validates a task with
 * checkReadPacket or checkSendPacket, sets isWrite and queues it, and onConnectFailure reads the
 * callback, cmd and receivePacket to report errors. rawData is copied on the way in and out, while
 * clone makes a shallow copy.
 */
package com.calsalio.bluetoothoperate.mode;

import com.calsalio.bluetoothbase.callback.IBleCallback;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class CmdInfo implements Cloneable {
    /**
     * 设备的mac地址
     */
    private String mac;

    /**
     * 回调类，收到答复后调用
     */
    private IBleCallback bleTaskCallback;

    /**
     * 即将发送的指令数据包
     */
    private byte[] rawData;

    /**
     * Returns the stored reference itself, with no copy.
     */
    public Object getSendParameter() {
        return sendParameter;
    }

    /**
     * 对应要发送的数据的存储
     */
    private Object sendParameter;

    /**
     * 设备返回的数据包，解包完毕后的格式
     */
    private Object receivePacket;

    /**
     * 指令创建时的时间戳
     */
    private long when = System.currentTimeMillis();

    /**
     * 重试的次数
     */
    private int retry = 0;


    /**
     * 任务是否阻塞
     */
    private AtomicBoolean isBlock = new AtomicBoolean(false);


    /**
     * 任务发送的类型
     */
    private DataType dataType;

    /**
     * 发送的指令
     */
    private int cmd = 0;


    /**
     * 设置超时限制
     */
    private int limitTime;

    /**
     * 是否是写
     */
    private boolean isWrite = true;

    /**
     * Returns this so that it chains with setMac and setCmd.
     */
    public CmdInfo setSendParameter(Object sendParameter) {
        this.sendParameter = sendParameter;
        return this;
    }

    public CmdInfo(){

    }

    public CmdInfo(IBleCallback taskCallback) {
        this.bleTaskCallback = taskCallback;
    }

    public IBleCallback getBleTaskCallback() {
        return bleTaskCallback;
    }


    /**
     * Returns the same AtomicBoolean as isBlock(), so changes made through either are shared.
     */
    public AtomicBoolean getIsBlock() {
        return isBlock;
    }

    /**
     * Distinct from DataInfo.DataType; this version also has SEND_WITHOUT_RESPONSE.
     */
    public enum DataType {
        //发送的数据
        SEND,
        //发送不等待回复
        SEND_WITHOUT_RESPONSE,
        //接收的数据
        RECEIVE,
        //中间的返回数据
        FEEDBACK

    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }
    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public String getMac() {
        return mac;
    }

    public CmdInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    /**
     * Requires only the mac and callback; a cmd of 0 is allowed for writes.
     */
    public void checkSendPacket() {

        if (mac == null) {
            throw new NullPointerException("mac address in CmdInfo can`t be null!");
        }
        if (bleTaskCallback == null) {
            throw new NullPointerException("callback in CmdInfo can`t be null!");
        }

    }

    /**
     * Also requires a non-zero cmd, and reports a missing cmd as a NullPointerException as well.
     */
    public void checkReadPacket() {

        if (mac == null) {
            throw new NullPointerException("mac address in CmdInfo can`t be null!");
        }
        if (cmd == 0) {
            throw new NullPointerException("cmd in CmdInfo should be assigned!");
        }
        if (bleTaskCallback == null) {
            throw new NullPointerException("callback in CmdInfo can`t be null!");
        }

    }


    public void setBleTaskCallback(IBleCallback taskCallback) {
        this.bleTaskCallback = taskCallback;
    }

    public byte[] getRawData() {
        // A null rawData returns null; otherwise the caller gets its own copy, so edits do not
        // reach this task.
        return rawData == null ? null : rawData.clone();
    }

    public void setRawData(byte[] rawData) {
        // Stores a copy; passing null throws NullPointerException.
        this.rawData = rawData.clone();
    }

    public CmdInfo setReceivePacket(Object receivePacket) {
        this.receivePacket = receivePacket;
        return this;
    }

    public Object getReceivePacket() {
        return this.receivePacket;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    /**
     * Sets the value inside the current AtomicBoolean, which any clone that shares it will also
     * see.
     */
    public void setBlock(boolean isBlock) {
        this.isBlock.set(isBlock);
    }

    public int getCmd() {
        return cmd;
    }

    public CmdInfo setCmd(int cmd) {
        this.cmd = cmd;
        return this;
    }

    public AtomicBoolean isBlock() {
        return isBlock;
    }

    /**
     * Replaces the AtomicBoolean object, which ends any sharing with clones made earlier.
     */
    public void setIsBlock(AtomicBoolean isBlock) {
        this.isBlock = isBlock;
    }

    public boolean isWrite() {
        return isWrite;
    }

    public void setWrite(boolean write) {
        isWrite = write;
    }

    @Override
    public String toString() {
        // rawData is printed element by element through Arrays.toString, and null prints as
        // "null".
        return "CmdInfo{" +
                "mac='" + mac + '\'' +
                ", bleTaskCallback=" + bleTaskCallback +
                ", rawData=" + Arrays.toString(rawData) +
                ", sendParameter=" + sendParameter +
                ", receivePacket=" + receivePacket +
                ", when=" + when +
                ", retry=" + retry +
                ", isBlock=" + isBlock +
                ", dataType=" + dataType +
                ", cmd=" + cmd +
                ", limitTime=" + limitTime +
                ", isWrite=" + isWrite +
                '}';
    }

    @Override
    public CmdInfo clone() {
        CmdInfo info = null;
        try {
             // super.clone copies fields shallowly, so the clone shares rawData, isBlock, the
             // callback and the parameter objects; because the class implements Cloneable the
             // catch is not expected to run, and info would stay null only there.
             info = (CmdInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }
}
