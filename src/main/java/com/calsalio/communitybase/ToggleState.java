/*
 * Holds two independent boolean flags behind plain getters and setters; both start false, Java's
 * default for boolean fields.
 */
package com.calsalio.communitybase;

public class ToggleState {
    private boolean flagTwo;
    private boolean flagOne;

    public boolean getFlagTwo() {
        return flagTwo;
    }

    public boolean getFlagOne() {
        return flagOne;
    }

    public void setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
    }

    public void setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
    }
}
