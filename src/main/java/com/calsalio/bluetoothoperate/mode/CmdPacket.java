/*
 * Holds the pieces needed to send one command: a CmdInfo, a result callback, a Pipe, a tag, a time
 * limit and an Android Message. It offers plain getters and setters with no validation or copying,
 * and every field except the one set by the CmdInfo constructor starts null or 0.
 */
package com.calsalio.bluetoothoperate.mode;

import android.os.Message;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothoperate.pipe.Pipe;

/**
 * CmdPack类
 * 封装指令发送所需的各个参数
 */

public class CmdPacket {


    private IBleCallback bleTaskCallback; //回调，收到设备反馈后调用
    private CmdInfo cmdInfo; //发送的指令
    private Pipe pipe;
    private Object tag;
    /**
     * Kept apart from CmdInfo's own limitTime; nothing here copies one into the other.
     */
    private int limitTime;
    private Message message; //安卓handler中的功能，用于线程之间的通信

    public CmdPacket(){}


    /**
     * Only the CmdInfo is set; the callback is not taken from the CmdInfo and must be set
     * separately if needed.
     */
    public CmdPacket(CmdInfo cmdInfo) {
        this.cmdInfo = cmdInfo;
    }

    public IBleCallback getBleTaskCallback() {
        return bleTaskCallback;
    }

    public void setBleTaskCallback(IBleCallback bleTaskCallback) {
        this.bleTaskCallback = bleTaskCallback;
    }


    public CmdInfo getCmdInfo() {
        return cmdInfo;
    }

    public void setCmdInfo(CmdInfo cmdInfo) {
        this.cmdInfo = cmdInfo;
    }


    public Pipe getPipe() {
        return pipe;
    }

    public void setPipe(Pipe pipe) {
        this.pipe = pipe;
    }


    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }


    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }


}
