package com.zalrivia.library.ble.zalrivia.cmd;

import android.app.Application;

import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A command's exchange with the device: the request head, the answer's head, then its body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CommonProcessorTest {

    @Test
    public void aBodyWithAWrongCheckByteIsReported() {
        // Two acks for the request head's blocks, the answer's head, then its one byte with 0 for 0xf3.
        final ArrayDeque<byte[]> blocks = new ArrayDeque<>(Arrays.asList(new byte[]{0}, new byte[]{0},
                ProtocolHead.createHead(0x55).setBodyLength((short) 1).toBytes(), new byte[]{1, 0}));
        final List<String> events = new ArrayList<>();
        new CommonProcessor(0x55, new ZalriViaCallback() {
            @Override
            public void onError(int code, String msg) {
                events.add("error " + code);
            }

            @Override
            public void onComplete(byte[] data) {
                events.add("complete");
            }
        }, null, new IWriter() {
            @Override
            public void writeBlock(byte[] data) {
            }

            @Override
            public void release() {
            }
        }, new IReader() {
            @Override
            public byte[] readBlock(int timeoutSecond) {
                return blocks.poll();
            }

            @Override
            public void release() {
            }
        }).run();

        assertEquals(Arrays.asList("error -1"), events);
    }
}
