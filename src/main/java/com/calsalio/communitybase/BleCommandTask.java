/*
 * Runs one BLE command with retries on the device's executor. start() submits the task, and run()
 * calls the subclass's onRetry up to MAX_RETRY times, polling ackReceived for up to TIMEOUT_MS
 * after each attempt. An ack ends the loop and onFinish forwards success to the callback; if every
 * attempt passes without one and the task was not cancelled, onFailed reports it. sendCommand
 * wraps bytes in a CmdInfo whose transport callback is this task. cancel() sets a flag that both
 * the retry loop and the ack wait check.
 */
package com.calsalio.communitybase;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.mcuota.callback.IBleResponse;

import java.util.concurrent.ExecutorService;

public abstract class BleCommandTask implements Runnable, IBleResponse, IBleCallback<CmdInfo> {


    protected BleDevice device;
    protected boolean cancelled;

    protected int retryCount;
    private ExecutorService executor;
    public static final int TIMEOUT_MS = 5000;
    public static final int MAX_RETRY = 3;
    protected IBleResponse callback;
    protected boolean ackReceived;


    public BleCommandTask(BleDevice device, IBleResponse callback) {
        this.callback = callback;
        this.cancelled = false;
        this.device = device;
        // Counts down from MAX_RETRY; onFailed uses the value 0 to tell that no attempts remain.
        retryCount = MAX_RETRY;
    }

    protected abstract void onDataReceived(byte[] data);

    public abstract void onRetry();


    public void sendCommand(byte[] command, int commandType) {
        if (device != null) {
            CmdInfo cmdInfo = new CmdInfo();
            cmdInfo.setBleTaskCallback(this);
            // The copy keeps later changes to the caller's array out of the queued command.
            cmdInfo.setSendParameter(command.clone());
            cmdInfo.setMac(device.getMac());
            cmdInfo.setCmd(commandType);
            cmdInfo.setLimitTime(TIMEOUT_MS);
            device.send(cmdInfo);
        } else {
            // A missing device goes through onFailed, which forwards it only once retryCount has
            // reached 0.
            onFailed(new BleFailure("McuBluetoothDevice is null!", this));
        }
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void start() {
        executor = device.getExecutor();
        // With no executor, run never executes and no callback fires.
        if (executor == null) return;

        executor.execute(this);
    }

    @Override
    public void onFailed(BleFailure failure) {
        // Failures that arrive while attempts remain are dropped so the retry loop can try again.
        if (callback != null && retryCount == 0) {
            callback.onFailed(failure);
        }
    }

    @Override
    public void onFinish(BleFailure response) {

        if (callback != null) {
            callback.onFinish(response);
        }
    }

    @Override
    public void onProgress(BleFailure progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    @Override
    public void run() {

        // With MAX_RETRY 3 and TIMEOUT_MS 5000, the worst case is three waits of about 5 s each,
        // roughly 15 s before failure is reported.
        while (retryCount > 0 && !cancelled) {
            retryCount--;
            onRetry();
            waitForAck(TIMEOUT_MS);
            if (ackReceived) {
                onFinish(new BleFailure(this));
                return;
            }
        }

        // A cancelled task ends without calling either onFinish or onFailed.
        if (cancelled) {
            return;
        }
        onFailed(new BleFailure("No ack after retry many times", this));
    }

    public boolean waitForAck(int timeout) {
        // 5000 / 10 gives 500 sleeps of 10 ms; a timeout under 10 gives 0 loops and returns false
        // at once. An interrupt is only printed and polling goes on.
        int loopTimes = timeout / 10;

        while (!cancelled && loopTimes > 0 && !ackReceived) {
            loopTimes--;

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return loopTimes > 0;
    }

}
