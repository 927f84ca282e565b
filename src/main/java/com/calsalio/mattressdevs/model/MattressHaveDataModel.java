package com.calsalio.mattressdevs.model;

import java.io.Serializable;

/**
 * 某月中有睡眠数据的一天，dataTime 形如 yyyy-MM-dd
 */
public class MattressHaveDataModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dataTime;

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }
}
