/*
 * Frames Gaia messages with a four-byte header: a two-byte command at offset 0, a two-byte vendor
 * id at offset 2, and the payload from offset 4 onward. The byte-array constructor parses a
 * received packet and keeps it as rawPacket. The other two constructors describe an outgoing
 * message with rawPacket set to null, and buildPacket produces its bytes.
 */
package com.calsalio.communitybase;

import com.calsalio.hetcsrupgrade1024a06sdk.gaia.ByteUtils;
import com.calsalio.hetcsrupgrade1024a06sdk.gaia.GaiaException;

/**
 * 对Gaia协议的封装
 */
public class GaiaMessage extends GaiaPacket {
    
    public GaiaMessage(byte[] rawPacket) throws GaiaException {
        // get the payload length and make sure it is positive
        final int payloadLength = rawPacket.length - PACKET_HEADER_LENGTH;
        // Packets shorter than the header are rejected. A 10-byte packet, for example, gives the
        // command from bytes 0 to 1, the vendor id from bytes 2 to 3, and a 6-byte payload from
        // bytes 4 to 9.
        if (payloadLength < 0)
            throw new GaiaException(3);
        // get the command
        command = ByteUtils.readInt(rawPacket, FIRST_FIELD_OFFSET, FIRST_FIELD_LENGTH, false);
        vendorId = ByteUtils.readInt(rawPacket, SECOND_FIELD_OFFSET, SECOND_FIELD_LENGTH, false);
        // get the payload (if anys)
        if (payloadLength > 0) {
            // With exactly four bytes, this constructor leaves payload unassigned rather than
            // creating an empty array.
            payload = new byte[payloadLength];
            System.arraycopy(rawPacket, DATA_OFFSET, payload, 0, payloadLength);
        }
        this.rawPacket = rawPacket;
    }
    
    public GaiaMessage(int command, int vendorId) {
        this.command = command;
        this.vendorId = vendorId;
        payload = new byte[0];
        rawPacket = null;
    }
    
    public GaiaMessage(int command, int vendorId, byte[] payload) {
        this.command = command;
        this.vendorId = vendorId;
        this.payload = payload;
        rawPacket = null;
    }
    
    @Override
    byte[] buildPacket(final int vendorId, final byte[] payload) throws GaiaException {
        // The command is taken from this object, but the vendor id and payload come from the
        // arguments; a 3-byte payload yields a 7-byte packet.
        final int payloadLength = payload.length;
        final int rawLength = payloadLength + PACKET_HEADER_LENGTH;
        final byte[] rawPacket = new byte[rawLength];
        ByteUtils.writeInt(command, rawPacket, FIRST_FIELD_OFFSET, FIRST_FIELD_LENGTH, false);
        ByteUtils.writeInt(vendorId, rawPacket, SECOND_FIELD_OFFSET, SECOND_FIELD_LENGTH, false);
        System.arraycopy(payload, 0, rawPacket, GaiaMessage.PAYLOAD_OFFSET, payloadLength);
        return rawPacket;
    }
    
    /**
     * getHeaderLength reports this value of 16, which differs from the 4-byte header used when
     * parsing and building packets.
     */
    public static final int HEADER_LENGTH = 16;
    public static final int PACKET_HEADER_LENGTH = 4;
    public static final int PAYLOAD_OFFSET = PACKET_HEADER_LENGTH;
    private static final int FIRST_FIELD_OFFSET = 0;
    private static final int FIRST_FIELD_LENGTH = 2;    // 以0开始的索引值，长度为       2
    private static final int SECOND_FIELD_OFFSET = FIRST_FIELD_OFFSET + FIRST_FIELD_LENGTH;
    private static final int SECOND_FIELD_LENGTH = 2;
    private static final int DATA_OFFSET = PACKET_HEADER_LENGTH;
    
    @Override
    int getHeaderLength() {
        return HEADER_LENGTH;
    }
    
}
