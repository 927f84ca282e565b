/*
 * Passes each block to the wrapped characteristic's write; after release, writeBlock drops data
 * silently.
 */
package com.zalrivia.library.ble.zalrivia.cmd;

import com.calsalio.communitybase.GattCharacteristicWrapper;

public class WriterImp implements IWriter {

    private static final String logTag = "WriterImp";
    private GattCharacteristicWrapper transport;

    public WriterImp(GattCharacteristicWrapper gatt) {
        transport = gatt;
    }

    @Override
    public void release() {
        transport = null;
    }


    @Override
    public void writeBlock(byte[] bytes) {
        if (transport != null)
            transport.write(bytes);
    }
}
