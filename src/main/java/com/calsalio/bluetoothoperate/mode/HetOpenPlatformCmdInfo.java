/*
 * Extends CmdInfo with a header byte array, which is copied on set and get. The manager's helper
 * methods build this type of task.
 */
package com.calsalio.bluetoothoperate.mode;

import com.calsalio.bluetoothbase.callback.IBleCallback;

public class HetOpenPlatformCmdInfo extends CmdInfo {
    private byte[] header;

    public HetOpenPlatformCmdInfo() {
    }

    public HetOpenPlatformCmdInfo(IBleCallback taskCallback) {
        super(taskCallback);
    }
    public byte[] getHeader() {
        // Throws NullPointerException when no header has been set.
        return header.clone();
    }

    public void setHeader(byte[] header) {
        this.header = header.clone();
    }

    @Override
    public HetOpenPlatformCmdInfo clone() {
        // super.clone returns an object of the runtime class, so the cast succeeds; the header
        // array stays shared between the copies.
        return (HetOpenPlatformCmdInfo) super.clone();
    }
}
