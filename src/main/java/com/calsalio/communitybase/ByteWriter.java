package com.calsalio.communitybase;

import java.io.ByteArrayOutputStream;

/**
 * Writes protocol fields big-endian into a growing byte array, the order DataInputStream reads.
 */
public class ByteWriter {
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void write(byte value) {
        out.write(value);
    }

    public void write(short value) {
        out.write((value >> 8) & 0xFF);
        out.write(value & 0xFF);
    }

    public void write(int value) {
        out.write((value >> 24) & 0xFF);
        out.write((value >> 16) & 0xFF);
        out.write((value >> 8) & 0xFF);
        out.write(value & 0xFF);
    }

    public void write(byte[] bytes) {
        if (bytes != null) {
            out.write(bytes, 0, bytes.length);
        }
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    /**
     * Drops the written bytes; the writer can be used again afterwards.
     */
    public void release() {
        out = new ByteArrayOutputStream();
    }
}
