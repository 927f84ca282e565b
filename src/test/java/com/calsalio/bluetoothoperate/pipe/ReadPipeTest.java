package com.calsalio.bluetoothoperate.pipe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.pipe.listener.InitCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads of a pipe: a read asked for before the pipe is set up waits, and goes out once it is;
 * a read after one that timed out goes out too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReadPipeTest {

    private static final UUID SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    private final List<BluetoothGattCharacteristic> reads = new ArrayList<>();

    /** A gatt with a readable battery level that records each read and never answers the pipe. */
    private BluetoothGatt gatt() {
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB"));
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                reads.add(c);
            }
        });
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic battery = new BluetoothGattCharacteristic(BATTERY,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        battery.setValue(new byte[]{80});
        service.addCharacteristic(battery);
        shadowOf(gatt).addDiscoverableService(service);
        gatt.discoverServices();
        return gatt;
    }

    private static ReadPipe pipe() {
        return new ReadPipe(new UuidPacket().setService(SERVICE.toString()).setCharacteristic(BATTERY.toString()));
    }

    private static final InitCallBack SETUP = new InitCallBack() {
        @Override
        public void onInitFail(String exception) {
        }

        @Override
        public void onInitSuccess(Pipe pipe) {
        }
    };

    @Test
    public void readAskedBeforeSetupGoesOutOnceSetUp() {
        ReadPipe pipe = pipe();
        pipe.read(new CmdInfo());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, reads.size());

        pipe.config(gatt(), SETUP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reads.size());
    }

    @Test
    public void readAfterUnansweredReadGoesOut() {
        ReadPipe pipe = pipe();
        pipe.config(gatt(), SETUP);
        pipe.read(new CmdInfo());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reads.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        pipe.read(new CmdInfo());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reads.size());
    }
}
