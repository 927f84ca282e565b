/*
 * Serializable holder for one UDP packet: command, payload bytes, a separately stored length, the
 * peer IP and port, and a creation time. All fields except the timestamp are filled through
 * setters.
 */
package com.calsalio.ikecin.udp.bean;

import java.io.Serializable;
import java.util.Arrays;

public class PacketBuffer implements Serializable{


    /**
     * UDP CMD
     */
    private short command;
    /**
     * UDP 报文
     */
    private byte[] data;

    /**
     * 长度
     */
    private int length;

    /**
     * 对方IP
     */
    private String ip;
    /**
     * 对方端口
     */
    private int port;

    /**
     * Taken from the system clock when the object is created and has no setter, so it marks
     * creation time, not when the setters ran.
     */
    private long timestamp = System.currentTimeMillis();

    public short getCommand() {
        return command;
    }

    /**
     * Returns the stored array itself, so changes made by callers reach this object.
     */
    public byte[] getData() {
        return data;
    }

    public String getIp() {
        return ip;
    }

    public int getLength() {
        return length;
    }

    public int getPort() {
        return port;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Stored apart from data; nothing here keeps it equal to data.length.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        // Leaves out command and timestamp.
        return "PacketBuffer{" +
                "data=" + Arrays.toString(data) +
                ", length=" + length +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }
}
