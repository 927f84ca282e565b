/*
 * Event carrying one public boolean flag, set when constructed.
 */
package com.calsalio.sleep.dolphin.event;

public class FlagEvent {
    public boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}
