package com.zalrivia.library.ble.android.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.HandlerThread;

import com.calsalio.communitybase.BleDescriptorWrapper;
import com.calsalio.communitybase.GattCharacteristicWrapper;
import com.zalrivia.library.ble.android.common.IConnectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The GATT write queue: one write at a time, each started only when the one before it completed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GattManagerTest {

    @Test
    public void descriptorWriteWaitsForTheWriteInFlight() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        HandlerThread thread = new HandlerThread("ble-test");
        thread.start();
        GattManager manager = new GattManager(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB"), thread);
        manager.connect(app, new IConnectListener() {
            @Override
            public void onConnecting() {
            }

            @Override
            public void onConnectSuc() {
            }

            @Override
            public void onDisConnect() {
            }

            @Override
            public void onConnectFail(int code, String reason) {
            }
        });

        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(UUID.randomUUID(), BluetoothGattDescriptor.PERMISSION_WRITE);
        data.addDescriptor(config);
        service.addCharacteristic(data);

        // The device does not answer characteristic writes yet; a descriptor write completes at once.
        final List<String> performed = new ArrayList<>();
        final BluetoothGattCallback managerCallback = shadowOf(manager.getGatt()).getGattCallback();
        shadowOf(manager.getGatt()).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                performed.add("characteristic");
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                performed.add("descriptor");
                managerCallback.onDescriptorWrite(gatt, descriptor, status);
            }
        });

        GattCharacteristicWrapper wrapper = new GattCharacteristicWrapper(manager, data);
        wrapper.write(new byte[]{1});
        shadowOf(thread.getLooper()).idle();
        wrapper.write(new byte[]{2});
        shadowOf(thread.getLooper()).idle();
        manager.writeDescriptor(new BleDescriptorWrapper(manager, config));
        shadowOf(thread.getLooper()).idle();

        assertEquals(Arrays.asList("characteristic"), performed);
        thread.quit();
    }
}
