/*
 * Event carrying one public int count, set when constructed.
 */
package com.calsalio.sleep.dolphin.event;

public class CounterEvent {
    public int count;

    public CounterEvent(int count) {
        this.count = count;
    }
}
