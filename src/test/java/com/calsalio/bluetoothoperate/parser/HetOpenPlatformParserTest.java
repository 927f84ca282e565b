package com.calsalio.bluetoothoperate.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdIndexConstant;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * BLE open-platform frames: an assembled command is parsed back, also when it arrives in 20-byte notifications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HetOpenPlatformParserTest {

    private static byte[] frame(byte[] data) {
        return new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_GET_REAL_TIME_DATA_DEV)
                .setData(data)
                .assembleCommand();
    }

    @Test
    public void assembledFrameParsesBack() {
        byte[] data = {10, 20, 30};
        HetOpenPlatformCmdInfo info = (HetOpenPlatformCmdInfo) new HetOpenPlatformParser().parse(frame(data));
        assertNotNull(info);
        assertEquals(CmdIndexConstant.HET_COMMAND_GET_REAL_TIME_DATA_DEV, info.getCmd());
        assertArrayEquals(data, info.getRawData());
    }

    @Test
    public void frameSplitIntoNotificationsIsReassembled() {
        byte[] data = new byte[30];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        byte[] whole = frame(data);
        HetOpenPlatformParser parser = new HetOpenPlatformParser();
        byte[] first = new byte[20];
        System.arraycopy(whole, 0, first, 0, 20);
        byte[] second = new byte[whole.length - 20];
        System.arraycopy(whole, 20, second, 0, second.length);

        assertNull(parser.parse(first));
        HetOpenPlatformCmdInfo info = (HetOpenPlatformCmdInfo) parser.parse(second);
        assertNotNull(info);
        assertArrayEquals(data, info.getRawData());
    }

    @Test
    public void frameAfterStrayNotificationStillParses() {
        byte[] data = {10, 20, 30};
        HetOpenPlatformParser parser = new HetOpenPlatformParser();

        assertNull(parser.parse(new byte[]{1, 2, 3}));
        HetOpenPlatformCmdInfo info = (HetOpenPlatformCmdInfo) parser.parse(frame(data));
        assertNotNull(info);
        assertArrayEquals(data, info.getRawData());
    }
}
