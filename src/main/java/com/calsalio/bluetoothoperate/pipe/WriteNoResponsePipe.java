/*
 * Streams a command's packets to the characteristic at a fixed interval instead of waiting for
 * each write to be confirmed. It reuses the parent's command queue and packet splitting but
 * replaces both the handler and the write task. Message 1 takes the next queued command, splits it
 * and starts writing at once. Each accepted write schedules the next packet after supervisionTime
 * milliseconds. When the last packet is handed off, the command is cleared and message 1 is sent
 * again, so queued commands run one after another with no timeout timer.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothoperate.mode.DataInfo;
import com.calsalio.log.Logc;

/**
 * Pipe that writes packets without waiting for a response.
 */
public class WriteNoResponsePipe extends WritePipe {
    //写数据间隔时间
    private int supervisionTime = 15;


    /**
     * supervisionTime replaces the default of 15 and sets the gap in milliseconds between packet
     * writes.
     */
    public WriteNoResponsePipe(UuidPacket packet, int supervisionTime) {
        super(packet);
        this.supervisionTime = supervisionTime;

        gattKey.setType(DataType.OUT);

        // Runs this pipe's own sendData, which paces the packets itself, not the parent's.
        writeRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isPauseTask) {
                    sendData();
                }
            }
        };

        // Replaces the handler built by the parent constructor; messages run on the looper of the
        // thread that constructs the pipe.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Logc.d("history:handleMessage------");
                switch (msg.what) {
                    // 1: fill data
                    case 1:
                        Logc.d("history:currentCmdInfo------MSG_FILL_DATA--" + (currentCmdInfo == null));
                        if (cmdQueue.size() > 0 && currentCmdInfo == null) {
                            currentCmdInfo = cmdQueue.remove(0);
                            //currentCmdInfo 存在时，数据切包存到dataInfoQueue中。（分包）
                            try {
                                dataInfoQueue.addAll(splitPacketFor20Byte(currentCmdInfo));
                                // The first packet is posted immediately, with no 100 ms delay and
                                // no timeout armed, unlike the parent.
                                handler.post(writeRunnable);
                            } catch (Exception e) {
                                onFail(new InitiatedException().setDescription("error data"));
                                currentCmdInfo = null;
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };
    }


    private void onFail(BleException commException) {
        if (currentCmdInfo != null && currentCmdInfo.getBleTaskCallback() != null) {
            currentCmdInfo.getBleTaskCallback().onFailure(commException.setTag(currentCmdInfo));
        }
    }

    private void sendData() {
        if (!dataInfoQueue.isEmpty()) {
            // poll removes the packet before writing, so each packet is written once and never
            // resent.
            DataInfo dataInfo = dataInfoQueue.poll();
            if (characteristic != null && viseBluetooth.writeCharacteristic(bluetoothGatt,
                    characteristic, dataInfo.getData(), gattKey)) {

                if (!dataInfoQueue.isEmpty()) {
                    // Example: with supervisionTime 15 and three packets, the writes start at
                    // about 0, 15 and 30 ms.
                    handler.postDelayed(writeRunnable, supervisionTime);
                } else {
                    currentCmdInfo = null;
                    handler.sendEmptyMessage(1);
                }
            } else {
                onFail(new OtherException("Write on null characteristic"));
            }
        }
    }

    @Override
    public void cleanTask() {
        super.cleanTask();
        dataInfoQueue.clear();
    }

    /**
     * Left empty because pacing comes from the delay, not from write confirmations.
     */
    @Override
    public void onSuccess(byte[] data, int type) {

    }

    /**
     * Reports the failure to the active command's callback and clears it so the next message 1 can
     * start another command.
     */
    @Override
    public void onFailure(BleException exception) {
        // -1: timeout message
        handler.removeMessages(-1);
        onFail(exception);
        currentCmdInfo = null;
    }

    @Override
    public void release() {
        // Release only clears queued work.
        cleanTask();
    }

}
