/*
 * Computes a 16-bit CRC bit by bit from the low end with the reflected polynomial 0x8408, and
 * builds binary frames for a device protocol. crc16 starts the register at 0xFFFF, crc16WithSeed
 * starts from a caller value, and both complement the result. crc16Update returns the raw register
 * so one checksum can span several buffers. FramePacket writes a start flag, the nine-byte
 * PacketHeader, the body, a checksum supplied by the caller and an optional tail, all big-endian
 * through DataOutputStream.
 */
package com.zalrivia.library.ble.zalrivia.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;


public class Crc16Util {

    /**
     * Same loop as crc16 but starting from the given register value; len must not exceed
     * data.length, or the array access throws.
     */
    public static short crc16WithSeed(int crc16, byte[] data, long len)
    {
        for (int i = 0; i < len; i++) {
            crc16 ^= 0xFF & data[i];
            for (int j = 0; j < 8; j++) {
                if ((crc16 & 0x1) != 0) {
                    crc16 = (crc16 >> 1) ^ 0x8408;
                }
                else {
                    crc16 = (crc16 >> 1);
                }
            }
        }
        // Complements and keeps the low 16 bits; the cast to short makes any result above 0x7FFF
        // negative.
        return (short) ((~crc16) & 0xFFFF);
    }
    public static short crc16(byte[] data, long len)
    {
        int crc16 = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc16 ^= 0xFF & data[i];
            for (int j = 0; j < 8; j++) {
                if ((crc16 & 0x1) != 0) {
                    crc16 = (crc16 >> 1) ^ 0x8408;
                }
                else {
                    crc16 = (crc16 >> 1);
                }
            }
        }
        return (short) ((~crc16) & 0xFFFF);
    }

    /**
     * Returns the register without the complement so it can be passed back in with the next
     * buffer. Starting from 0xFFFF and applying (~crc) & 0xFFFF after the last buffer gives what
     * crc16 gives for the joined data.
     */
    public static int crc16Update(int crc16, byte[] data, long len)
    {
        int i,j;
        for (i = 0; i < len; i++) {
            crc16 ^= 0xFF & data[i];
            for (j = 0; j < 8; j++) {
                if ((crc16 & 0x1) != 0) {
                    crc16 = (crc16 >> 1) ^ 0x8408;
                }
                else {
                    crc16 = (crc16 >> 1);
                }
            }
        }
        return crc16;
    }

    /**
     * Fills from the last index, so the result is big-endian: 0x1234 gives {0x12, 0x34}, and
     * (short) 0xF2A0 gives {0xF2, 0xA0} because each byte is masked with 0xff.
     */
    public static byte[] shortToBytes(short input) {
        int temp = input;
        int i;
        byte[] b = new byte[2];
        for (i = 0; i < b.length; i++) {
            b[b.length - i - 1] = new Integer(temp & 0xff).byteValue();
            temp = temp >> 8;
        }
        return b;
    }

    public static class PacketHeader {
        public byte startFlag = (byte)0xF2;

        public byte headerVersion = 3;
        public byte deviceType = 1;
        public short terminalVersion = 0;

        public short command = 0;

        public byte encryptType = 0;

        public short bodyLength = 0;

        /**
         * Produces nine bytes: deviceType, headerVersion, terminalVersion (2), command (2),
         * encryptType and bodyLength (2). startFlag is left out; FramePacket writes it ahead of
         * these.
         */
        public byte[] toBytes() throws Exception
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream os = new DataOutputStream(bos);

            os.writeByte(deviceType);
            os.writeByte(headerVersion);
            os.writeShort(terminalVersion);
            os.writeShort(command);
            os.writeByte(encryptType);
            os.writeShort(bodyLength);

            byte[] src = bos.toByteArray();
            bos.close();
            os.close();

            return src;
        }
    }


    public static class FramePacket {
        public PacketHeader header;

        byte[] body;

        int bodyLength;

        short checksum = 0;

        short tailMarker = 0;

        /**
         * bodyLength is narrowed to short for the header, so lengths above 32767 wrap negative;
         * crc is stored as given and is not computed here.
         */
        public FramePacket(short terminalVersion, short command, byte[] body, int bodyLength, short crc, short tailMarker)
        {
            this.header = new PacketHeader();

            header.terminalVersion = terminalVersion;
            header.command = command;
            header.bodyLength = (short) bodyLength;

            this.body = body;
            this.bodyLength = bodyLength;
            this.checksum = crc;
            this.tailMarker = tailMarker;
        }

        public byte[] toBytes() throws Exception
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream os = new DataOutputStream(bos);


            os.writeByte(this.header.startFlag);

            byte[] headra = header.toBytes();
            os.write(headra);

            // Writes only the first bodyLength bytes, and a shorter body throws
            // IndexOutOfBoundsException. Example: a 4-byte body gives 1 + 9 + 4 + 2 + 2 = 18 bytes
            // with a tail, 16 without.
            os.write(body, 0, bodyLength);

            os.writeShort(checksum);

            // a tail marker of -1 means the frame has no tail
            if (tailMarker != -1) {
                os.writeShort(tailMarker);
            }

            byte[] src = bos.toByteArray();
            bos.close();
            os.close();

            return src;
        }
    }
}
