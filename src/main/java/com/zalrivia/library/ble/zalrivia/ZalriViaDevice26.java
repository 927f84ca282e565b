/*
 * Device class for id 26: ordinary commands are written and read over two characteristics of the
 * 0000ff12 service, while Dev26UpgradeProcessor tasks use two characteristics of the separate
 * f000ffc0 service. Each command head reports its encrypt-type field as the power value to all
 * registered listeners.
 */
package com.zalrivia.library.ble.zalrivia;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.common.IConnectListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.zalrivia.cmd.Dev26UpgradeProcessor;
import com.zalrivia.library.ble.zalrivia.cmd.WriterImp;
import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.calsalio.communitybase.BleGattService;
import com.calsalio.communitybase.GattCharacteristicWrapper;

import java.io.File;
import java.util.Map;

public class ZalriViaDevice26 extends BaseZalriViaDevice {
    private static final String TAG = "CSleepDevice26";
    GattCharacteristicWrapper writeCharacteristic;
    GattCharacteristicWrapper notifyCharacteristic;

    public ZalriViaDevice26(@NonNull BleDeviceModel bleDeviceModel) {
        super(bleDeviceModel, 26, -1);
    }

    /**
     * Runs for each command head, and each registered listener is cast to ZalriViaConnectAdapter,
     * so any other IConnectListener type would throw here; the flag passed is false, matching
     * isLastBatty.
     */
    @Override
    protected void onCommandHead(int command, ProtocolHead head) {
        setLastPower(head.getEncryptType());
        Map<String, IConnectListener> listeners = getConnectListeners();
        if (listeners != null) {
            for (IConnectListener listener : listeners.values()) {
                ((ZalriViaConnectAdapter) listener).onPowerChange(false, head.getEncryptType());
            }
        }
    }

    /**
     * Both characteristics come from the same service, and notifications are turned on before
     * super.initCharacteristics runs; a missing service or characteristic leaves its field null.
     */
    @Override
    protected void initCharacteristics() {
        BleGattService service = getService("0000ff12-0000-1000-8000-00805f9b34fb");
        if (service != null) {
            writeCharacteristic = service.getCharacteristic("0000ff01-0000-1000-8000-00805f9b34fb");
        }

        service = getService("0000ff12-0000-1000-8000-00805f9b34fb");
        if (service != null) {
            notifyCharacteristic = service.getCharacteristic("0000ff02-0000-1000-8000-00805f9b34fb");
            if (notifyCharacteristic != null) notifyCharacteristic.setNotify(true);
        }

        super.initCharacteristics();
    }

    /**
     * The command code is ignored, so every command uses the same write and notify pair.
     */
    @Override
    protected GattCharacteristicWrapper getWriteChannel(int command) {
        return writeCharacteristic;
    }

    @Override
    protected GattCharacteristicWrapper getReadChannel(int command) {
        return notifyCharacteristic;
    }

    @Override
    public boolean isLastBatty() {
        return false;
    }

    /**
     * payload must be a File. A missing service, or either characteristic missing, gives null, and
     * the log is written only when the service exists.
     */
    @Override
    protected Runnable newCommandTask(int command, ZalriViaCallback callback, Object payload) {
        BleGattService service = getService("f000ffc0-0451-4000-b000-000000000000");
        if (service != null) {
            GattCharacteristicWrapper writeIdentify = service.getCharacteristic("f000ffc1-0451-4000-b000-000000000000");
            GattCharacteristicWrapper writeBlock = service.getCharacteristic("f000ffc2-0451-4000-b000-000000000000");
            if (writeIdentify != null && writeBlock != null) {
                return new Dev26UpgradeProcessor((File) payload,
                        callback,
                        new WriterImp(writeIdentify),
                        new WriterImp(writeBlock));
            } else {
                Log.e(TAG, "获取不到升级属性:writeIdentify=" + writeIdentify + ", writeBlock=" + writeBlock);
            }
        }
        return null;
    }
}
