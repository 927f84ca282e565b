/*
 * Event carrying one public boolean flag, set when constructed.
 */
package com.calsalio.sleep.dolphin.event;

public class SwitchEvent {
    public boolean flag;

    public SwitchEvent(boolean flag) {
        this.flag = flag;
    }
}
