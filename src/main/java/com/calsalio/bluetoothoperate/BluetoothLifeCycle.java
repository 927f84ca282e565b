/*
 * Hooks this Bluetooth library into the host app's lifecycle: on creation it registers
 * BluetoothSDK with LibraryRegistry and gives the Application to the device manager singleton, and
 * on termination it clears ViseBluetooth's shared state.
 */
package com.calsalio.bluetoothoperate;

import android.app.Application;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.sdk.ILibraryLifeCycle;
import com.calsalio.sdk.LibraryRegistry;

public class BluetoothLifeCycle implements ILibraryLifeCycle {
    @Override

    public void onCreate(Application mApplication) {
        LibraryRegistry.register(BluetoothSDK.class);
        BluetoothDeviceManager.getInstance().init(mApplication);
    }

    @Override
    public void onTerminate() {
        ViseBluetooth.getInstance().clear();
    }
}
