package com.calsalio.bluetoothoperate.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.CmdInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;

/**
 * Connections the manager starts: each connect result reaches the callback of the device it is for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BluetoothDeviceManagerTest {

    private static final String MAC_A = "00:11:22:33:AA:01";
    private static final String MAC_B = "00:11:22:33:AA:02";

    /** A device whose connect waits for the test to report its result. */
    private static class Device extends BaseBluetoothDevice {
        Device(String mac) {
            super(mac);
        }

        @Override
        public void connect(IConnectCallback callback) {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void send(CmdInfo cmdInfo) {
        }

        @Override
        public void read(CmdInfo cmdInfo) {
        }
    }

    private static BluetoothDeviceState state(String mac, final List<String> connected) {
        return new BluetoothDeviceState(new Device(mac)).setConnectCallback(new IConnectCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                connected.add(gatt.getDevice().getAddress());
            }

            @Override
            public void onConnectFailure(BleException exception) {
            }

            @Override
            public void onDisconnect(String mac) {
            }
        });
    }

    @After
    public void tearDown() {
        BluetoothDeviceManager.getInstance().disconnect(MAC_A);
        BluetoothDeviceManager.getInstance().disconnect(MAC_B);
        BluetoothDeviceManager.getInstance().onDestroy();
    }

    @Test
    public void successOfFirstDeviceReachesItsOwnCallback() {
        List<String> heardByA = new ArrayList<>();
        List<String> heardByB = new ArrayList<>();
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        manager.monitor(state(MAC_A, heardByA));
        manager.monitor(state(MAC_B, heardByB));

        manager.onConnectSuccess(ShadowBluetoothGatt.newInstance(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC_A)), 0);

        assertEquals(1, heardByA.size());
        assertTrue(heardByB.isEmpty());
    }
}
