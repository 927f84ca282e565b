/*
 * Reports pipe setup, passing the pipe on success or a message on failure.
 */
package com.calsalio.bluetoothoperate.pipe.listener;

import com.calsalio.bluetoothoperate.pipe.Pipe;

public interface InitCallBack {
    void onInitSuccess(Pipe pipe);

    void onInitFail(String errorMsg);
}
