package com.calsalio.log.statistic;

import java.util.HashMap;

/**
 * An event that has started and not ended yet: its id, start time and parameters.
 */
public class EventTempBean {
    private String eventId;
    private long eventStartTime;
    private HashMap<String, String> paramsMap;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(long eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public HashMap<String, String> getParamsMap() {
        return paramsMap;
    }

    public void setParamsMap(HashMap<String, String> paramsMap) {
        this.paramsMap = paramsMap;
    }
}
