package com.calsalio.bluetoothoperate.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calsalio.bluetoothbase.utils.HookManager;
import com.calsalio.bluetoothoperate.common.CmdConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Old-frame requests of the BLE device: the command written out is the one the method names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HetPubOldBleDeviceTest {

    @After
    public void tearDown() {
        HookManager.getInstance().setHookListener(null);
    }

    @Test
    public void sendConfigDataWritesTheConfigCommand() {
        final List<byte[]> written = new ArrayList<>();
        HookManager.getInstance().setHookListener(new HookManager.HookListener() {
            @Override
            public void onWrite(byte[] data) {
                written.add(data);
            }

            @Override
            public void onReceived(byte[] data) {
            }
        });
        new HetPubOldBleDevice(null).sendConfigData(null, new byte[8], (byte) 0x14, new byte[5]);

        assertEquals(1, written.size());
        // start flag, 0x00, firmware version, 0x00, protocol version, encrypt type, then the command
        assertArrayEquals(CmdConstant.HetCmdConstant.HET_COMMAND_CONFIG_DATA_APP, Arrays.copyOfRange(written.get(0), 6, 8));
    }
}
