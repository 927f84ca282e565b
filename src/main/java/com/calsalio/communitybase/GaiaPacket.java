package com.calsalio.communitybase;

import com.calsalio.hetcsrupgrade1024a06sdk.gaia.GaiaException;

/**
 * A packet of the GAIA protocol: its command, vendor id and payload. A packet read from the
 * device keeps its raw bytes; one made to send builds them on first use.
 */
public abstract class GaiaPacket {
    /** The bit of the command id that marks an acknowledgement. */
    public static final int ACKNOWLEDGMENT_MASK = 0x8000;

    protected int command;
    protected int vendorId;
    protected byte[] payload;
    protected byte[] rawPacket;

    public int getCommand() {
        return command;
    }

    /**
     * The command id without the acknowledgement bit.
     */
    public int getCommandId() {
        return command & ~ACKNOWLEDGMENT_MASK;
    }

    public boolean isAcknowledgement() {
        return (command & ACKNOWLEDGMENT_MASK) != 0;
    }

    public int getVendorId() {
        return vendorId;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * The bytes to send, built from the vendor id and payload the first time they are needed.
     */
    public byte[] getBytes() throws GaiaException {
        if (rawPacket == null) {
            rawPacket = buildPacket(vendorId, payload == null ? new byte[0] : payload);
        }
        return rawPacket;
    }

    abstract byte[] buildPacket(int vendorId, byte[] payload) throws GaiaException;

    abstract int getHeaderLength();
}
