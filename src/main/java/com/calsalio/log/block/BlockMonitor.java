package com.calsalio.log.block;

/**
 * Switch of the block reports: dropped frames are logged with the block stack only while it is
 * enabled.
 */
public class BlockMonitor {
    private volatile boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
