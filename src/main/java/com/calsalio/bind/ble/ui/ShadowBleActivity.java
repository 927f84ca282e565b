/*
 * Asks the user to switch Bluetooth on, reports the outcome, then closes. loadModule reads a
 * moduleId extra, looks it up in ModuleRegistry and starts the system enable request.
 * onActivityResult notifies the static listener and, if one was found, the module, and then
 * finishes. The moduleId is saved across recreation so the result of a pending request still
 * reaches the right module.
 */
package com.calsalio.bind.ble.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.communitybase.ConfigModuleBase;
import com.calsalio.module.ModuleRegistry;
import com.calsalio.module.base.BaseModule;

/**
 * 描述:负责蓝牙开启
 */
public class ShadowBleActivity extends Activity {
    private int moduleId = -1;
    /**
     * 0xbe (190) tags the enable request so onActivityResult can tell its result apart.
     */
    private final int requestCode = 0xbe;
    /**
     * Stays null when the id is missing (-1) or names a module that is not a ConfigModuleBase;
     * every module callback is then skipped.
     */
    private ConfigModuleBase bleModule;

    /**
     * Static so the caller can set it before launching; onDestroy clears it once the activity
     * finishes, so a finished activity keeps no stale listener and a recreated one keeps it.
     */
    public static OnBluetoothStateListener bluetoothStateListener;

    private void loadModule(Intent intent) {
        moduleId = intent.getIntExtra("moduleId", -1);
        BaseModule module = ModuleRegistry.getInstance().getModule(moduleId);
        if (module != null && (module instanceof ConfigModuleBase)) {
            bleModule = (ConfigModuleBase) module;
        }
        requestBluetoothEnable(this);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // finish() below runs for every request code and result, so the activity closes after any
        // result.
        switch (reqCode) {
            case requestCode:
                // The listener hears success as soon as the user agrees. The module gets code 0
                // only if BLE is supported and reported enabled, 14 if it is still off and 12 if
                // it is unsupported.
                if (resultCode == Activity.RESULT_OK) {
                    if (bluetoothStateListener!=null){
                        bluetoothStateListener.onBluetoothOpenSucess();
                    }
                    try {
                        if (BleUtil.isSupportBle(AppDelegate.getAppContext())) {
                            if (BleUtil.isBleEnable(AppDelegate.getAppContext())) {
                                if (bleModule != null) {
                                    bleModule.onBlePermissionResult(0, "ble permission sucess");
                                }
                            } else {
                                if (bleModule != null) {
                                    bleModule.onBlePermissionResult(14, "ble is off");
                                }
                            }
                        } else {
                            if (bleModule != null) {
                                bleModule.onBlePermissionResult(12, "ble is not support");
                            }
                        }
                    } catch (Exception e) {
                        // Failures in the BLE checks are printed and the activity still finishes.
                        e.printStackTrace();
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (bluetoothStateListener!=null){
                        bluetoothStateListener.onBluetoothOpenFailed();
                    }

                    // Code 15 tells the module the user refused.
                    if (bleModule != null) {
                        bleModule.onBlePermissionResult(15, "ble permission refuse");
                    }
                }
                // Result codes other than OK and CANCELED reach neither the listener nor the
                // module.
                break;

            default:
                break;
        }
        finish();
    }

    private void requestBluetoothEnable(Activity activity) {
        // On the ZTE B2015 model the adapter is enabled directly; no request is started, so no
        // result comes back here for it.
        if (SystemInfoUtils.getModelName().equalsIgnoreCase("ZTE B2015")) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            adapter.enable();
        } else {
            Intent ennable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(ennable, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh launch starts a request; after recreation the earlier request is still
        // pending, so starting another would ask twice.
        if (savedInstanceState == null) {
            loadModule(getIntent());
        } else {
            // The module of the pending request is found again for its result.
            moduleId = savedInstanceState.getInt("moduleId", -1);
            BaseModule module = ModuleRegistry.getInstance().getModule(moduleId);
            if (module instanceof ConfigModuleBase) {
                bleModule = (ConfigModuleBase) module;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to find the module again after recreation.
        outState.putInt("moduleId", moduleId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent starts another request and can replace the module that receives results.
        loadModule(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            bluetoothStateListener = null;
        }
    }
}
