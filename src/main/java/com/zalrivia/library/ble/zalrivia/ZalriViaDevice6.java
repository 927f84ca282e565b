/*
 * Device class for ids 6 and 42: it uses the ff01 and ff02 characteristics of the 0000ff12 service
 * for every command and reads battery from the reply to command 55. Its Dev6UpgradeProcessor tasks
 * write and read over that same pair.
 */
package com.zalrivia.library.ble.zalrivia;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.common.IConnectListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.zalrivia.cmd.Dev6UpgradeProcessor;
import com.zalrivia.library.ble.zalrivia.cmd.ReaderImp;
import com.zalrivia.library.ble.zalrivia.cmd.WriterImp;
import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;
import com.calsalio.communitybase.GattCharacteristicWrapper;

import java.io.File;
import java.util.Map;

public class ZalriViaDevice6 extends BaseZalriViaDevice {
    private static final String TAG = "CSleepDevice6";
    GattCharacteristicWrapper writeCharacteristic;
    GattCharacteristicWrapper notifyCharacteristic;

    public ZalriViaDevice6(@NonNull BleDeviceModel bleDeviceModel) {
        super(bleDeviceModel, 6, -1);
    }

    /**
     * Only replies to command 55 with at least 5 bytes are used: byte 4 is the power, with 0xFF
     * meaning no value. Example: 0x3C gives isLastBatty false and power 60, while 0xFF gives true
     * and -1. Every listener must be a ZalriViaConnectAdapter for the cast to work.
     */
    @Override
    protected void onCommandComplete(int command, byte[] data) {
        if (command == 55) {
            if (data.length >= 5) {
                boolean isLastBatty;        //0xFF表示无电量值
                int lastPower;
                isLastBatty = (data[4] == (byte) 0xFF);
                lastPower = isLastBatty ? -1 : data[4];
                setLastBattery(isLastBatty);
                setLastPower(lastPower);
                Map<String, IConnectListener> listeners = getConnectListeners();
                if (listeners != null) {
                    for (IConnectListener listener : listeners.values()) {
                        ((ZalriViaConnectAdapter) listener).onPowerChange(isLastBatty, lastPower);
                    }
                }
            }
        }
    }


    /**
     * The service is looked up again for each use, and notifications are enabled on the notify
     * characteristic before super.initCharacteristics runs.
     */
    @Override
    protected void initCharacteristics() {
        if (getService("0000ff12-0000-1000-8000-00805f9b34fb") != null) {
            writeCharacteristic = getService("0000ff12-0000-1000-8000-00805f9b34fb").getCharacteristic("0000ff01-0000-1000-8000-00805f9b34fb");
        }
        if (getService("0000ff12-0000-1000-8000-00805f9b34fb") != null) {
            notifyCharacteristic = getService("0000ff12-0000-1000-8000-00805f9b34fb").getCharacteristic("0000ff02-0000-1000-8000-00805f9b34fb");
            notifyCharacteristic.setNotify(true);
        }
        super.initCharacteristics();
    }

    @Override
    protected GattCharacteristicWrapper getWriteChannel(int command) {
        return writeCharacteristic;
    }

    @Override
    protected GattCharacteristicWrapper getReadChannel(int command) {
        return notifyCharacteristic;
    }

    /**
     * Unlike ZalriViaDevice26, this task reads replies through the notify characteristic. payload
     * must be a File, and null is returned until both characteristics are set.
     */
    @Override
    protected Runnable newCommandTask(int command, ZalriViaCallback callback, Object payload) {
        if (writeCharacteristic == null || notifyCharacteristic == null) {
            return null;
        }
        return new Dev6UpgradeProcessor((File) payload, callback, new WriterImp(writeCharacteristic), new ReaderImp(notifyCharacteristic));
    }
}
