/*
 * Event carrying one public int value, 0 when built without one.
 */
package com.calsalio.sleep.dolphin.event;

public class ValueEvent {
    public int value;

    public ValueEvent() {
    }

    public ValueEvent(int value) {
        this.value = value;
    }
}
