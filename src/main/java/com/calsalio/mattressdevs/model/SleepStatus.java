package com.calsalio.mattressdevs.model;

import java.io.Serializable;

/**
 * 设备最近一次的睡眠状态及其开始时间（UTC）
 */
public class SleepStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;
    private String startTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
