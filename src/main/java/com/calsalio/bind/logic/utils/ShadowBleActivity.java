/*
 * Acts as an invisible go-between that asks the system to turn Bluetooth on and passes the user's
 * answer to the callback held by BindManager. Each fresh creation or new intent opens the system
 * enable dialog. onActivityResult then re-checks BLE support and state, calls onEnabled followed
 * by startScan, or calls onFailed with a reason. It then finishes itself, so no screen of its own
 * is left behind.
 */
package com.calsalio.bind.logic.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.api.bind.BindManager;
import com.calsalio.bluetoothbase.utils.BluetoothUtils;

/**
 * 影子activity，请求开启蓝牙并处理返回结果
 */
public class ShadowBleActivity extends Activity {
    /**
     * Tags the enable-Bluetooth request; onActivityResult reports nothing to the callback for
     * results carrying any other code.
     */
    private final int requestCode = 190;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //检测与开启蓝牙逻辑
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            requestBluetoothEnable(intent);
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        requestBluetoothEnable(intent);
    }

    private void requestBluetoothEnable(Intent intent){
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent,requestCode);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.requestCode == requestCode) {
            if(resultCode == RESULT_OK){
                try {
                    // RESULT_OK alone is not taken as success: support and the real enabled state
                    // are read again, and the callback gets onEnabled then startScan only when
                    // Bluetooth is actually on.
                    if (BluetoothUtils.isBleSupported(AppDelegate.getAppContext())) {
                        boolean enable = BluetoothUtils.isBleEnabled(AppDelegate.getAppContext());
                        if(enable){
                            //开启蓝牙
                            BindManager.getInstance().getBleEnableCallback().onEnabled();

                            //如果开启蓝牙成功 进行蓝牙扫描逻辑
                            BindManager.getInstance().getBleEnableCallback().startScan();
                        }else{
                            BindManager.getInstance().getBleEnableCallback().onFailed("ble is off");
                        }

                    }else{
                        BindManager.getInstance().getBleEnableCallback().onFailed("ble is not support");

                    }

                } catch (Exception e) {

                    // Exceptions, for example from a callback that cannot be obtained, are only
                    // printed, so finish() below is still reached.
                    e.printStackTrace();
                }
            }
            else if(resultCode== RESULT_CANCELED) {
                try {
                    // A cancelled system dialog is reported as a refusal; result codes other than
                    // OK and CANCELED produce no callback at all.
                    BindManager.getInstance().getBleEnableCallback().onFailed("ble refuse");

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        }
        // Runs for every request code and result, so this activity always closes after one round
        // trip to the system dialog.
        finish();
    }
}
