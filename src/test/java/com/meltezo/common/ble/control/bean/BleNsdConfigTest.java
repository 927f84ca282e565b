package com.meltezo.common.ble.control.bean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A config's copy is a config of the same kind with the same settings.
 */
public class BleNsdConfigTest {

    @Test
    public void cloneCopiesTheConfig() {
        BleNsdConfig config = new BleNsdConfig();
        config.setMac("AA:BB:CC:DD:EE:FF");

        assertEquals("AA:BB:CC:DD:EE:FF", config.clone().getMac());
    }
}
