/*
 * Adds a start notification carrying the command to the base BLE callback.
 */
package com.calsalio.bluetoothoperate.pipe.listener;

import com.calsalio.bluetoothbase.callback.IBleCallback;

/**
 * BLE事件回调
 */
public interface IBleTaskCallback<T> extends IBleCallback {

    void onStart(T command);

}
