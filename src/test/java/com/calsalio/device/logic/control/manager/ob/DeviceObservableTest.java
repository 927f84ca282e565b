package com.calsalio.device.logic.control.manager.ob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Device data from the LAN and from BLE reaches only the page whose device MAC it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceObservableTest {

    private final List<String> received = new ArrayList<>();

    private IDeviceObserver wifiPage(final String name, final String mac) {
        return new IDeviceObserver() {
            @Override
            public String getTargetDeviceMacAddress() {
                return mac;
            }

            @Override
            public void onConfigReceive(byte[] data, String version) {
                received.add(name + ":config:" + data.length);
            }

            @Override
            public void onRunReceive(byte[] data, String version) {
                received.add(name + ":run");
            }

            @Override
            public void onErrorReceive(byte[] data, String version) {
                received.add(name + ":error");
            }

            @Override
            public void onDeviceOnlineListener(boolean online, String macAddress) {
                received.add(name + ":online:" + online);
            }
        };
    }

    private IBleDeviceObserver blePage(final String name, final String mac) {
        return new IBleDeviceObserver() {
            @Override
            public String getTargetDeviceMacAddress() {
                return mac;
            }

            @Override
            public void onReceive(int cmd, byte[] data, String version) {
                received.add(name + ":ble:" + cmd);
            }

            @Override
            public void onDeviceError(String msg) {
                received.add(name + ":bleError");
            }

            @Override
            public void onPower(int energy) {
                received.add(name + ":power:" + energy);
            }

            @Override
            public void onDeviceOnlineListener(boolean online, String macAddress) {
                received.add(name + ":bleOnline:" + online + ":" + macAddress);
            }

            @Override
            public void onDeviceReady(String macAddress) {
                received.add(name + ":ready:" + macAddress);
            }

            @Override
            public void onDeviceReconnect(String macAddress) {
                received.add(name + ":reconnect");
            }
        };
    }

    @Test
    public void lanDataGoesOnlyToThePageOfThatMac() {
        DeviceObservable observable = new DeviceObservable() {
        };
        observable.registerObserver(wifiPage("a", "AA:BB:CC:DD:EE:01"));
        observable.registerObserver(wifiPage("b", "AA:BB:CC:DD:EE:02"));

        observable.notifyConfigObserver("aa:bb:cc:dd:ee:01", new byte[3], "1");
        observable.notifyRunObserver("AA:BB:CC:DD:EE:02", new byte[1], "1");
        observable.notifyErrorObserver("AABBCCDDEE01", new byte[1], "1");

        assertEquals("[a:config:3, b:run]", received.toString());
    }

    @Test
    public void bleEventsMatchMacsWrittenWithOrWithoutSeparators() {
        DeviceObservable observable = new DeviceObservable() {
        };
        observable.registerObserver(blePage("belt", "aa-bb-cc-dd-ee-03"));

        observable.notifyDeviceReadyObserver("AABBCCDDEE03");
        observable.notifyBlePowerObserver("aa-bb-cc-dd-ee-03", new byte[]{80});
        observable.notifyDeviceReadyObserver("AABBCCDDEE04");

        assertEquals("[belt:ready:aa-bb-cc-dd-ee-03, belt:power:80]", received.toString());
    }

    @Test
    public void pagesThatCloseOnTheirDataLeaveWithoutBreakingTheDispatch() {
        final DeviceObservable observable = new DeviceObservable() {
        };
        for (final String name : new String[]{"a", "b"}) {
            observable.registerObserver(new IBleDeviceObserver() {
                @Override
                public String getTargetDeviceMacAddress() {
                    return "AA:BB:CC:DD:EE:05";
                }

                @Override
                public void onReceive(int cmd, byte[] data, String version) {
                    received.add(name);
                    observable.unregisterObserver(this);
                }

                @Override
                public void onDeviceError(String msg) {
                }

                @Override
                public void onPower(int energy) {
                }

                @Override
                public void onDeviceOnlineListener(boolean online, String macAddress) {
                }

                @Override
                public void onDeviceReady(String macAddress) {
                }

                @Override
                public void onDeviceReconnect(String macAddress) {
                }
            });
        }

        observable.notifyBleDataObserver(1, "AA:BB:CC:DD:EE:05", new byte[1], null);
        observable.notifyBleDataObserver(1, "AA:BB:CC:DD:EE:05", new byte[1], null);

        assertEquals(2, received.size());
    }

    @Test
    public void convertValidMacNormalisesOrRejects() {
        assertEquals("AA:BB:CC:DD:EE:FF", DeviceObservable.convertValidMac("AABBCCDDEEFF"));
        assertEquals("aa:bb:cc:dd:ee:ff", DeviceObservable.convertValidMac("aa-bb-cc-dd-ee-ff"));
        assertNull(DeviceObservable.convertValidMac("AABBCC"));
        assertNull(DeviceObservable.convertValidMac("GG:BB:CC:DD:EE:FF"));
    }
}
