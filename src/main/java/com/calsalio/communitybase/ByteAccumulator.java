package com.calsalio.communitybase;

import java.io.ByteArrayOutputStream;

/**
 * Collects the blocks of a BLE reply until it is complete.
 */
public class ByteAccumulator {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void append(byte[] bytes) {
        if (bytes != null) {
            out.write(bytes, 0, bytes.length);
        }
    }

    public void append(byte[] bytes, int offset, int length) {
        out.write(bytes, offset, length);
    }

    public int size() {
        return out.size();
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }
}
