/*
 * Event carrying one public boolean flag, set when constructed.
 */
package com.calsalio.sleep.dolphin.event;

public class ToggleEvent {
    public boolean flag;

    public ToggleEvent(boolean flag) {
        this.flag = flag;
    }
}
