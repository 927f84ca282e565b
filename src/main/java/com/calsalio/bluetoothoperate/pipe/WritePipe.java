/*
 * Sends queued commands over a GATT characteristic one at a time, splitting each into packets of
 * at most 20 bytes and writing one packet per confirmed write. write() appends a command and sends
 * message 1. The handler then takes the head command if none is active, fills dataInfoQueue,
 * schedules writeRunnable and arms a timeout under message code -1. Each onSuccess removes the
 * written packet and writes the next; after the last it reports success, cancels the timeout and
 * starts the next command. A failure either rewrites the same packet while it has retries left or
 * drops the command, and a timeout also drops it.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.DataInfo;
import com.calsalio.log.Logc;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Pipe that writes commands split into 20-byte packets.
 */
public class WritePipe extends Pipe {

    /**
     * Packets to be written.
     */
    protected Queue<DataInfo> dataInfoQueue = new LinkedList<>();

    /**
     * the data which is writing.
     */
    private DataInfo dataInfo;

    public WritePipe(UuidPacket packet) {
        super(packet);

        gattKey.setType(DataType.OUT);

        // Messages are handled on the looper of the thread that constructs the pipe.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Logc.d("history:handleMessage------");
                switch (msg.what) {
                    // 1: fill data
                    case 1:
                        Logc.d("history:currentCmdInfo------MSG_FILL_DATA--(currentCmdInfo == null)"
                            + (currentCmdInfo == null ? true : (false + " " + currentCmdInfo.getCmd()))
                            + ",queue" + cmdQueue);
                        // Only one command is active at a time: the message does nothing while
                        // currentCmdInfo is set, and the next command starts when the active one
                        // finishes, fails or times out.
                        if (cmdQueue.size() > 0 && currentCmdInfo == null) {
                            currentCmdInfo = cmdQueue.remove(0);
                            Logc.d("history:currentCmdInfo------MSG_FILL_DATA--currentCmdInfo == " + currentCmdInfo.getCmd());
                            try {
                                // A sendParameter that is not a byte array fails the cast in
                                // splitPacketFor20Byte and lands in the catch, where it is
                                // reported as "error data".
                                dataInfoQueue.addAll(splitPacketFor20Byte(currentCmdInfo));
                                // The first packet goes out 100 ms after the command is taken.
                                handler.postDelayed(writeRunnable, 100);
                                // -1 is the message code handled by the timeout case below.
                                listenAndTimer(currentCmdInfo, -1);
                            } catch (Exception e) {
                                onFail(new InitiatedException().setDescription("error data"));
                                currentCmdInfo = null;
                                e.printStackTrace();
                            }
                        }

                        break;
                    // -1: timeout
                    case -1:
                        Logc.d("history:time out------");
                        // On timeout the current command and its packets are dropped and the
                        // next queued command is started.
                        onFail(new TimeoutException());
                        handler.removeCallbacks(writeRunnable);
                        dataInfoQueue.clear();
                        currentCmdInfo = null;
                        handler.sendEmptyMessage(1);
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
            // peek leaves the packet at the head, so onSuccess can remove it once it is confirmed
            // and onFailure can resend it.
            dataInfo = dataInfoQueue.peek();
            dataInfo.checkModify();
            if (characteristic == null || !viseBluetooth.writeCharacteristic(bluetoothGatt,
                    characteristic, dataInfo.getData(), gattKey)) {
                // Only the callback is told; the packet stays queued and the command stays active.
                onFail(new OtherException("Write on null characteristic"));
            }
        }
    }

    /**
     * Does nothing while isPauseTask is set.
     */
    protected Runnable writeRunnable = new Runnable() {
        @Override
        public void run() {
            Logc.d("history:isPauseTask" + isPauseTask);
            if (!isPauseTask) {
                sendData();
            }
        }
    };

    @Override
    public void cleanTask() {
        super.cleanTask();
        dataInfoQueue.clear();
    }

    @Override
    public void onSuccess(byte[] data, int type) {

        // Removes the packet sendData peeked, which is the one just confirmed.
        dataInfoQueue.remove();
        if (!dataInfoQueue.isEmpty()) {
            handler.post(writeRunnable);
        } else {
            if (currentCmdInfo != null && currentCmdInfo.getBleTaskCallback() != null) {
                currentCmdInfo.getBleTaskCallback().onSuccess(currentCmdInfo, type);
            }
            currentCmdInfo = null;
            //成功后 取消 超时定时器
            handler.removeMessages(-1);
            handler.sendEmptyMessage(1);
        }
        // The manager is notified after every confirmed packet, not once per command.
        BluetoothDeviceManager.getInstance().onSuccess();
    }

    @Override
    public void onFailure(BleException exception) {
        handler.removeMessages(-1);
        // The retry count of the last packet written decides. If it is above zero, the same head
        // packet is written again. Otherwise the command fails, its remaining packets are
        // discarded and the next command is started.
        if (dataInfo != null && dataInfo.getRetry() > 0) {
            handler.post(writeRunnable);
        } else {
            onFail(exception);
            dataInfoQueue.clear();
            currentCmdInfo = null;
            handler.sendEmptyMessage(1);
        }
        // The manager is notified of every failed write, including those that are retried.
        BluetoothDeviceManager.getInstance().onFail();
    }

    @Override
    public void release() {
        cleanTask();
    }


    /**
     * Split data into packets of at most 20 bytes.
     *
     * @param cmdInfo The content of the command.
     * @return A collection of some packets.
     */
    protected Queue<DataInfo> splitPacketFor20Byte(CmdInfo cmdInfo) {
        // Cuts from pos: the remainder becomes the last packet when it is 20 bytes or fewer,
        // otherwise the next 20 bytes are taken. Example: 45 bytes give packets of 20, 20 and 5,
        // with pos reaching 20, 40 and 45. A null parameter gives an empty queue. An empty array
        // still gives one empty packet because the do-while body runs once. Each packet copies the
        // command's retry count.
        Queue<DataInfo> dataInfoQueue = new LinkedList<>();
        byte[] values = (byte[]) cmdInfo.getSendParameter();
        int pos = 0;
        byte[] perPacket;

        if (values != null) {
            do {
                byte[] sub_packet = new byte[values.length - pos];
                System.arraycopy(values, pos, sub_packet, 0, values.length - pos);
                if (sub_packet.length <= 20) {
                    perPacket = new byte[sub_packet.length];

                    System.arraycopy(sub_packet, 0, perPacket, 0, sub_packet.length);
                    pos += sub_packet.length;
                } else {
                    perPacket = new byte[20];

                    System.arraycopy(values, pos, perPacket, 0, 20);
                    pos += 20;
                }
                DataInfo dataInfo = new DataInfo();
                dataInfo.setData(perPacket);
                dataInfo.setRetry(cmdInfo.getRetry());
                dataInfoQueue.offer(dataInfo);
            } while (pos < values.length);
        }
        return dataInfoQueue;
    }


    public void write(CmdInfo cmdInfo) {
        // Rejects a command that has nothing to send before it can reach the queue.
        if (cmdInfo == null || cmdInfo.getSendParameter() == null) throw new IllegalArgumentException("Illegal CmdInfo!");

        cmdQueue.add(cmdInfo);
        // Kicks the handler; the command starts now only if no other command is active.
        handler.sendEmptyMessage(1);
    }
}
