package com.calsalio.sleep.dolphin.model;

/**
 * Sent when the sleep and wake-up alarms are switched on or off.
 */
public class AlarmEvent {
    private boolean enable;

    public AlarmEvent(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
