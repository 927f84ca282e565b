package com.calsalio.communitybase;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PacketWriter {

    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private DataOutputStream dataOut = new DataOutputStream(buffer);
    private int count;

    public PacketWriter() {
        buffer = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(buffer);
    }


    /**
     * Write one data value.
     *
     * @param data the data to write.
     */
    public boolean writeByte(byte data) {
        // IOException makes this return false and leaves count unchanged.
        try {
            dataOut.writeByte(data);
            count++;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the bytes
     * afterwards.
     */
    public void close() {
        try {
            dataOut.close();
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        // Clears the bytes and count together, so getCount matches toByteArray().length again.
        buffer.reset();
        count = 0;
    }

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    /**
     * Write 2 data value.
     *
     * @param data the data to write.
     */
    public boolean writeShort(short data) {
        try {
            // Written big-endian: 0x1234 becomes 0x12 then 0x34, which is why count grows by 2.
            dataOut.writeShort(data);
            count += 2;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes an array of data values.
     *
     * @param data the data to write.
     */
    public boolean writeBytes(byte[] data) {
        try {
            dataOut.write(data);
            // A null array throws NullPointerException, which this catch does not handle.
            count += data.length;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Writes an array of data values.
     *
     * @param data the data to write.
     * @param off  the start offset in data.
     * @param len  the number of bytes to write.
     */
    public boolean writeBytesRange(byte[] data, int off, int len) {
        try {
            // An off or len outside data throws IndexOutOfBoundsException, uncaught, and count is
            // raised only after a successful write.
            dataOut.write(data, off, len);
            count += len;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Bytes written since construction or the last reset.
     */
    public int getCount() {
        return count;
    }


}
