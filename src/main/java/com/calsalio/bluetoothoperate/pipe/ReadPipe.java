/*
 * Runs characteristic reads one at a time. Commands queued by either read method are taken from
 * the head on MSG_FILL_DATA only when the pipe is unpaused and no read is in flight, and each
 * started read arms a timeout. onSuccess cancels that timeout and either wakes a thread blocked in
 * read() or hands the data to the command's callback, then asks for the next command; every
 * outcome is also reported to BluetoothDeviceManager.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.CmdInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 描    述：读取数据
 */
public class ReadPipe extends Pipe {

    private byte[] inData;
    /**
     * Set while a read request is outstanding; cleared on success, timeout, a failed request or
     * release.
     */
    private AtomicBoolean isReading = new AtomicBoolean(false);

    public ReadPipe(UuidPacket packet) {
        super(packet);
        gattKey.setType(DataType.READ);

        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == MSG_FILL_DATA) {
                    // While paused the command stays queued; enable() asks for it again.
                    if (isPauseTask) {
                        return;
                    }

                    if (isReading.get() || cmdQueue.size() == 0) {
                        return;
                    }

                    isReading.set(true);
                    currentCmdInfo = cmdQueue.remove(0);

                    if (!viseBluetooth.readCharacteristic(bluetoothGatt, characteristic, gattKey)) {
                        onFailure(new OtherException("read fail ！"));
                        currentCmdInfo = null;
                        isReading.set(false);
                    } else {
                        listenAndTimer(currentCmdInfo, MSG_TIME_OUT);
                    }
                }

                if (msg.what == MSG_TIME_OUT) {
                    // The timeout reports a failure and frees the pipe for the next queued read.
                    onFailure(new TimeoutException());
                    isReading.set(false);
                    handler.sendEmptyMessage(MSG_FILL_DATA);
                }
            }
        };

    }

    @Override
    public void onFailure(BleException exception) {
        // Whatever the exception, including a timeout, the task callback receives the same
        // read-fail exception tagged with the command.
        if (currentCmdInfo != null && currentCmdInfo.getBleTaskCallback() != null) {
            currentCmdInfo.getBleTaskCallback().onFailure(new OtherException("read fail ！").setTag(currentCmdInfo));
        }
        BluetoothDeviceManager.getInstance().onFail();
    }

    public void read(CmdInfo cmdInfo) {
        // The limit time doubles as the queue offset, so of two reads queued together with limits
        // 2000 and 5000 ms, the 2000 one runs first.
        insert(cmdInfo, cmdInfo.getLimitTime());
    }

    @Override
    public void release() {
        super.release();
        isReading.set(false);
        inData = new byte[0];
    }

    @Override
    public void onSuccess(byte[] data, int code) {
        handler.removeMessages(MSG_TIME_OUT);

        isReading.set(false);
        // Blocking entries come from insert(long) used by read(); their data is handed over under
        // this pipe's lock so the waiting thread sees it.
        if (currentCmdInfo.isBlock().get()) {
            viseBluetooth.removeCallback(gattKey);
            synchronized (this) {
                inData = data.clone();
                notify();
            }
        } else {
            currentCmdInfo.setReceivePacket(data);
            currentCmdInfo.getBleTaskCallback().onSuccess(currentCmdInfo, code);

        }

        handler.sendEmptyMessage(MSG_FILL_DATA);
        BluetoothDeviceManager.getInstance().onSuccess();

    }

    /**
     * 读取
     */
    public byte[] read() throws Exception {
        synchronized (this) {
            insert(0L);

            // wait releases the lock so onSuccess can enter its synchronized block and notify this
            // thread.
            wait();
        }

        return inData == null ? null : inData.clone();
    }
}
