package com.calsalio.mattressdevs.model;

import java.io.Serializable;

/**
 * 床垫/睡眠带上报的实时数据
 */
public class RealTimeDataModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte heartBeat; // 心率
    private byte breathe; // 呼吸率
    private byte turnOver; // 翻身次数
    private byte snore; // 打鼾，1为打鼾
    private byte isBed; // 是否在床，1为在床
    private byte sleepStatus; // 睡眠状态
    private int power; // 电量百分比
    private byte errorCode; // 报警码

    public byte getHeartBeat() {
        return heartBeat;
    }

    public void setHeartBeat(byte heartBeat) {
        this.heartBeat = heartBeat;
    }

    public byte getBreathe() {
        return breathe;
    }

    public void setBreathe(byte breathe) {
        this.breathe = breathe;
    }

    public byte getTurnOver() {
        return turnOver;
    }

    public void setTurnOver(byte turnOver) {
        this.turnOver = turnOver;
    }

    public byte getSnore() {
        return snore;
    }

    public void setSnore(byte snore) {
        this.snore = snore;
    }

    public byte getIsBed() {
        return isBed;
    }

    public void setIsBed(byte isBed) {
        this.isBed = isBed;
    }

    public byte getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(byte sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public byte getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(byte errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "RealTimeDataModel{heartBeat=" + heartBeat + ", breathe=" + breathe + ", turnOver=" + turnOver
                + ", snore=" + snore + ", isBed=" + isBed + ", sleepStatus=" + sleepStatus + ", power=" + power
                + ", errorCode=" + errorCode + "}";
    }
}
