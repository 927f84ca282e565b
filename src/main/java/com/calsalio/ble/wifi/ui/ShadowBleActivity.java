/*
 * Short-lived activity that asks the user to turn Bluetooth on and reports the outcome to the
 * ConfigModuleBase registered under the moduleId intent extra. The answer arrives in
 * onActivityResult, which maps it to a code and message for onBlePermissionResult and then closes
 * the activity.
 */
package com.calsalio.ble.wifi.ui;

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

public class ShadowBleActivity extends Activity {
    /**
     * Request code that ties the system enable-Bluetooth dialog to its result in onActivityResult.
     */
    private final int OPEN_BLE = 190;
    private ConfigModuleBase bleModuleConfigFactory;
    /**
     * Stays -1 when the extra is absent; it is saved across recreation so the module can be looked
     * up again.
     */
    private int moduleId = -1;

    private void handleIntent(Intent intent) {
        moduleId = intent.getIntExtra("moduleId", -1);
        BaseModule baseModule = ModuleRegistry.getInstance().getModule(moduleId);
        if (baseModule != null && baseModule instanceof ConfigModuleBase) {
            bleModuleConfigFactory = (ConfigModuleBase) baseModule;
        }
        openBel(this);
    }

    /**
     * 打开蓝牙
     */
    private void openBel(Activity activity) {
        if (SystemInfoUtils.getModelName().equalsIgnoreCase("ZTE B2015")) {//中兴B2015手机单独处理
            // On that model the adapter is enabled directly, so no activity result is requested
            // here.
            BluetoothAdapter.getDefaultAdapter().enable();
        } else {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(intent, OPEN_BLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 在子Activity返回事件
        if (OPEN_BLE == requestCode) {
            // Even after the user agrees, support and on state are checked again: code 0 for
            // success, 14 for off, 12 for unsupported; a module missing from the registry gets no
            // report.
            if (resultCode == RESULT_OK) { // 同意打开蓝牙
                try {
                    if (BleUtil.isSupportBle(AppDelegate.getAppContext())) {
                        if (BleUtil.isBleEnable(AppDelegate.getAppContext())) {
                            if (bleModuleConfigFactory != null) {
                                bleModuleConfigFactory.onBlePermissionResult(0, "ble permission sucess");
                            }
                        } else {
                            if (bleModuleConfigFactory != null) {
                                bleModuleConfigFactory.onBlePermissionResult(14, "ble is off");
                            }
                        }
                    } else {
                        if (bleModuleConfigFactory != null) {
                            bleModuleConfigFactory.onBlePermissionResult(12, "ble is not support");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == RESULT_CANCELED) { // 拒绝打开蓝牙
                // Refusal is reported as code 15; any other result code reports nothing.
                if (bleModuleConfigFactory != null) {
                    bleModuleConfigFactory.onBlePermissionResult(15, "ble permission refuse");
                }
            }
        }
        // Runs for every result, whatever the request code.
        finish();// 把自己关掉
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a first creation reads the intent and shows the dialog; a recreated instance just
        // restores its module, so the request is not sent twice.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        } else {
            // The module of the pending request is found again for its result.
            moduleId = savedInstanceState.getInt("moduleId", -1);
            BaseModule baseModule = ModuleRegistry.getInstance().getModule(moduleId);
            if (baseModule instanceof ConfigModuleBase) {
                bleModuleConfigFactory = (ConfigModuleBase) baseModule;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("moduleId", moduleId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent replaces the module and asks to enable Bluetooth again.
        handleIntent(intent);
    }
}
