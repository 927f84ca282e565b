/*
 * Callback for a BLE task that reports finish, failure and progress, each with a BleFailure value.
 */
package com.calsalio.mcuota.callback;

import com.calsalio.communitybase.BleFailure;

public interface IBleResponse {
    void onFinish(BleFailure state);
    void onFailed(BleFailure state);
    void onProgress(BleFailure state);
}
