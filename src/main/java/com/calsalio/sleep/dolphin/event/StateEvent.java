/*
 * Event holding an int value and an enabled flag behind getters and setters; value starts at 0 and
 * enabled at false unless set.
 */
package com.calsalio.sleep.dolphin.event;

public class StateEvent {
    private int value;
    private boolean enabled = false;

    public StateEvent() {
    }

    public StateEvent(int value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
