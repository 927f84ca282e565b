/*
 * Base class for one Bluetooth LE job that runs on the BleManager executor and reports through an
 * IBleResponse listener. start marks the task busy and submits it. run checks that Bluetooth is
 * enabled, that a manager exists and that it is connected, then registers this task as the
 * notification observer, calls the subclass's doWork and disconnects. Incoming notifications go
 * through onNotify to the subclass's onDataReceived. The idle flag is shared between the worker
 * thread and callers: waitForResult and isRunning read it, and each of run's four return paths
 * sets it back to true.
 */
package com.calsalio.communitybase;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.nordicupgrade.BleManager;
import com.calsalio.nordicupgrade.callback.DeviceReponseObserver;
import com.calsalio.nordicupgrade.callback.IBleResponse;

import java.util.concurrent.ExecutorService;

/**
 * The constructor uses BluetoothManager, which only exists from this API level on.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BleTask implements Runnable, DeviceReponseObserver, IBleResponse {
    public static final String TAG = "BleTask";
    /**
     * Default wait for waitForResult, in milliseconds; 3000 ms gives 300 polls of 10 ms.
     */
    public static final int TIMEOUT_MS = 3000;
    protected Context         context;
    protected BleManager bleManager;
    private ExecutorService executorService;
    protected byte[] readBuffer;
    protected byte[] sendBuffer;

    protected IBleResponse responseListener;
    protected boolean connected;
    /**
     * True while no job is in flight. start clears it and run restores it, so callers that poll it
     * treat false as busy.
     */
    protected boolean idle;
    protected boolean ready;
    /**
     * Read by waitForResult, so a cancelled task ends the wait before the timeout.
     */
    protected boolean cancelled;

    /**
     * Static, so the adapter looked up by the first task constructed is reused by every later task
     * in the process.
     */
    protected static BluetoothAdapter bluetoothAdapter;
    private BleTask self;

    public BleTask(Context context, IBleResponse responseListener) {
        this.context = context;
        this.self = this;
        this.responseListener = responseListener;
        this.idle = true;
        this.ready = true;
        this.bleManager = BleManager.getInstance();
        if (bluetoothAdapter == null) {
            BluetoothManager manager =
                    (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = manager.getAdapter();
        }
    }

    public abstract void doWork();

    /**
     * Busy-waits in 10 ms steps for at most timeout / 10 steps; for example, 3000 gives 300. It
     * returns true whenever the loop ends with steps left, whether idle or cancelled ended it, and
     * false once all steps are used. A timeout below 10 gives zero steps and returns false at
     * once.
     */
    public boolean waitForResult(int timeout) {
        int count = timeout / 10;
        while (!idle && count > 0 && !cancelled) {
            count--;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return count > 0;
    }

    /**
     * Returns BleManager's write result. Without a manager it reports a failure to the listener
     * and returns false.
     */
    public boolean writeData(byte[] data) {
        if (null != bleManager) {
            return bleManager.write(data);
        }
        onFailMessage(new StatusInfo(this));
        return false;
    }

    public void registerObserver() {
        if (null != bleManager) {
            bleManager.setObserver(self);
        }
    }

    /**
     * Marks the task idle before disconnecting, so any thread in waitForResult or isRunning sees
     * it as finished.
     */
    public void stop() {
        idle = true;
        disconnect();
    }

    public void disconnect() {
        if (null != bleManager) {
            bleManager.disconnect();
        }
    }

    /**
     * idle is cleared before the task is submitted, so isRunning is already true when start
     * returns. If BleManager has no executor, run is never scheduled.
     */
    public void start() {
        BleLog.i(" -----------in work here ---------------");
        idle = false;
        executorService = bleManager.getExecutor();
        if (executorService == null) {
            return;
        }
        executorService.execute(this);
    }

    @Override
    public void onOperationFail(String message) {

    }

    /**
     * This callback and the other listener callbacks forward to responseListener only when one was
     * supplied.
     */
    @Override
    public void onFailMessage(StatusInfo statusInfo) {
        if (null != responseListener) {
            responseListener.onFailMessage(statusInfo);
        }
    }

    @Override
    public void onFinishMessage(StatusInfo statusInfo) {
        if (null != responseListener) {
            responseListener.onFinishMessage(statusInfo);
        }
    }

    /**
     * Hands the raw value of each notified characteristic to the subclass's onDataReceived.
     */
    @Override
    public void onNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] resp = characteristic.getValue();
        onDataReceived(resp);
    }

    @Override
    public void onProgressMessage(StatusInfo statusInfo) {
        if (null != responseListener) {
            responseListener.onProgressMessage(statusInfo);
        }
    }

    @Override
    public void onStartMessage(StatusInfo statusInfo) {
        if (null != responseListener) {
            responseListener.onStartMessage(statusInfo);
        }
    }

    @Override
    public void run() {
        ready = true;
        // The checks run in a fixed order: adapter enabled, manager present, link connected. Each
        // failure disconnects, reports through onFailMessage and marks the task idle without
        // calling doWork.
        if (!bluetoothAdapter.isEnabled()) {
            disconnect();
            onFailMessage(new StatusInfo(this));
            connected = false;
            idle = true;
            return;
        }
        if (null == bleManager) {
            // The manager is fetched again so that a later run has one, but this run still fails.
            bleManager = BleManager.getInstance();
            disconnect();
            onFailMessage(new StatusInfo(this));
            idle = true;
            return;
        }
        connected = bleManager.isConnected();
        if (!connected) {
            onFailMessage(new StatusInfo("ble not connected", this));
            disconnect();
            idle = true;
            return;
        }
        // The observer is set before doWork, so replies to commands written inside doWork reach
        // onDataReceived.
        registerObserver();
        doWork();
        // The link is dropped after every completed job, so each run starts from its own
        // connection check.
        disconnect();
        idle = true;
    }

    public boolean isRunning() {
        return !idle;
    }

    /**
     * Subclass hook for each notification payload passed on by onNotify.
     */
    protected abstract void onDataReceived(byte[] resp);

    public boolean verifyChecksum(int len, int checksum) {
        int sum = 0;
        for (int i = 1; i < len; i++) {
            sum += i;
        }
        return sum == checksum;
    }
}
