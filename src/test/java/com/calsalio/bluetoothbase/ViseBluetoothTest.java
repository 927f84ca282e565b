package com.calsalio.bluetoothbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * ViseBluetooth scanning through the system adapter: found devices are reported and the scan ends at its timeout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViseBluetoothTest {

    @Test
    public void scanReportsDevicesAndTimesOut() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ViseBluetooth bluetooth = ViseBluetooth.getInstance();
        bluetooth.init(context);

        final List<BluetoothLeDevice> found = new ArrayList<>();
        final boolean[] timedOut = {false};
        PeriodScanCallback callback = new PeriodScanCallback() {
            @Override
            public void onDeviceFound(BluetoothLeDevice device) {
                found.add(device);
            }

            @Override
            public void onScanFail(String msg) {
            }

            @Override
            public void scanTimeout() {
                timedOut[0] = true;
            }
        };
        bluetooth.setScanTimeout(3000).startScan(callback);
        assertTrue(callback.isScanning());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().contains(callback));

        BluetoothDevice device = adapter.getRemoteDevice("11:22:33:44:55:66");
        callback.onLeScan(device, -60, new byte[]{2, 1, 6});
        assertEquals(1, found.size());
        assertEquals("11:22:33:44:55:66", found.get(0).getAddress());
        assertEquals(-60, found.get(0).getRssi());

        ShadowLooper.idleMainLooper(3001, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(timedOut[0]);
        assertFalse(callback.isScanning());
        assertFalse(shadowOf(adapter).getLeScanCallbacks().contains(callback));
    }
}
