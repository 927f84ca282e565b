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
 * Writes of a no-response pipe: every packet of a command goes out without an acknowledgement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WriteNoResponsePipeTest {

    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    @Test
    public void everyPacketOfACommandGoesOut() {
        final List<byte[]> writes = new ArrayList<>();
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB"));
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                writes.add(c.getValue());
            }
        });
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        gatt.discoverServices();

        WriteNoResponsePipe pipe = new WriteNoResponsePipe(
                new UuidPacket().setService(SERVICE.toString()).setCharacteristic(WRITE.toString()), 15);
        pipe.config(gatt, new InitCallBack() {
            @Override
            public void onInitFail(String exception) {
            }

            @Override
            public void onInitSuccess(Pipe pipe) {
            }
        });
        CmdInfo cmd = new CmdInfo();
        cmd.setSendParameter(new byte[45]);
        pipe.write(cmd);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, writes.size());
    }
}
