/*
 * Base class for one GATT channel. config stores the callback and connection, resolves service,
 * characteristic and optional descriptor from the UuidPacket, points gattKey at this pipe and
 * calls enable, which subclasses override; the default version unpauses and reports success at
 * once. Commands wait in cmdQueue sorted by their when time and are picked up by the subclass
 * handler on MSG_FILL_DATA. Initialization is reported to initCallBack at most once, and incoming
 * data and failures go to the task callback of currentCmdInfo.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Message;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.pipe.listener.InitCallBack;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 描    述：蓝牙读写通道基类
 */
public abstract class Pipe implements IBleCallback<byte[]>, InitCallBack {


    public final int MSG_TIME_OUT = -1;
    public final int MSG_FILL_DATA = 1;
    public final int DEFAULT_OPERATE_TIME = 10 * 1000;

    /**
     * Not created in this class; the subclasses shown create it in their constructors, and insert,
     * enable and listenAndTimer need it set.
     */
    protected Handler handler;
    protected UuidPacket uuidPacket;
    protected ViseBluetooth viseBluetooth;
    /**
     * listenAndTimer replaces this with each command's limit, so the last command's value also
     * becomes the timeout for later waits that read this field.
     */
    protected int operateTimeout = DEFAULT_OPERATE_TIME;
    protected InitCallBack initCallBack;
    protected BluetoothGatt bluetoothGatt;
    public CallbackWrapper gattKey;
    protected BluetoothGattDescriptor descriptor;
    protected BluetoothGattCharacteristic characteristic;
    protected ArrayList<CmdInfo> cmdQueue;
    protected CmdInfo currentCmdInfo = null;


    /**
     * True until enable or a successful init clears it, and set again by cleanTask; ReadPipe's
     * handler leaves queued work alone while it is true.
     */
    protected boolean isPauseTask = true;

    public Pipe(UuidPacket packet) {
        cmdQueue = new ArrayList<CmdInfo>();
        if (packet == null) {
            throw new NullPointerException("uuidPacket  is null !");
        }
        uuidPacket = packet;
        viseBluetooth = ViseBluetooth.getInstance();
        gattKey = new CallbackWrapper();
    }

    public void cleanTask() {
        isPauseTask = true;
        if (cmdQueue.size() > 0) {
            cmdQueue.clear();
        }

        if (handler != null) {
            // Removing everything also drops pending timeout messages.
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 初始化 基础数据配置
     */
    public void config(BluetoothGatt bluetoothGatt, InitCallBack initCallBack) {

        if (initCallBack == null) {
            throw new NullPointerException("initCallBack  is null !");
        }

        if (bluetoothGatt == null) {
            throw new NullPointerException("bluetoothGatt  is null !");
        }

        this.initCallBack = initCallBack;
        this.bluetoothGatt = bluetoothGatt;
        initFromUuid(bluetoothGatt, uuidPacket);
        // A failed lookup in initFromUuid has already reported through onInitFail, which clears
        // initCallBack, so this check stops before enable runs.
        if (this.initCallBack == null) {
            return;
        }

        gattKey.setCallback(this);
        gattKey.setTag(characteristic);
        enable();

    }


    protected void enable() {
        isPauseTask = false;
        handler.sendEmptyMessage(MSG_FILL_DATA);
        onInitSuccess(this);
    }


    /**
     * 初始化pipe
     */
    @TargetApi(18)
    public Pipe initFromUuid(BluetoothGatt service, UuidPacket uuidPacket) {

        // An incomplete packet is reported and the pipe is returned unconfigured.
        if (uuidPacket.checkNull()) {
            onInitFail("can't init the pipe!");
            return this;
        }

        BluetoothGattService bluetoothGattService = service.getService(UUID.fromString(uuidPacket.getService()));

        if (bluetoothGattService == null) {
            onInitFail("service is null !");
            return this;
        }


        characteristic = bluetoothGattService.getCharacteristic(UUID.fromString(uuidPacket.getCharacteristic()));


        if (characteristic == null) {
            onInitFail("characteristic is null!");
            return this;
        }

        // The descriptor is optional and only a non-empty UUID is looked up; if it is missing the
        // failure is reported but the characteristic is kept, and config then stops because
        // initCallBack is cleared.
        if (uuidPacket.getDescriptor() != null && !uuidPacket.getDescriptor().isEmpty()) {
            descriptor = characteristic.getDescriptor(UUID.fromString(uuidPacket.getDescriptor()));
            if (descriptor == null) {
                onInitFail(uuidPacket.getDescriptor() + " --- descriptor is null!");
            }
        }

        gattKey.setTag(characteristic);
        gattKey.setCallback(this);
        return this;
    }


    /**
     * 任务插入队列
     */
    protected void insert(CmdInfo taskInfo, int timeWhen) {
        if (null == taskInfo) {
            return;
        }

        // The queue is ordered by absolute time, and setWhen stores that absolute time.
        long when = System.currentTimeMillis() + timeWhen;
        taskInfo.setWhen(when);

        // The queue stays in ascending when order and ties go after existing entries because the
        // test is strictly less than; with whens 100 and 300 queued, a new 200 lands at index 1.
        for (int i = 0; i < cmdQueue.size(); i++) {

            if (when < cmdQueue.get(i).getWhen()) {
                cmdQueue.add(i, taskInfo);
                taskInfo = null;
                break;
            }
        }
        if (taskInfo != null) {
            cmdQueue.add(taskInfo);
        }


        // The handler then decides whether the head of the queue can run.
        handler.sendEmptyMessage(MSG_FILL_DATA);

    }


    /**
     * 统一数据写入的超时返回机制
     */
    protected synchronized void listenAndTimer(CmdInfo cmdInfo, int what) {
        Message message = handler.obtainMessage(what, cmdInfo);
        // A limit of 0 or less falls back to 10000 ms.
        operateTimeout = cmdInfo.getLimitTime() > 0 ? cmdInfo.getLimitTime() : DEFAULT_OPERATE_TIME;
        handler.sendMessageDelayed(message, operateTimeout);

    }


    @Override
    public void onFailure(BleException exception) {
        if (currentCmdInfo != null && currentCmdInfo.getBleTaskCallback() != null) {
            currentCmdInfo.getBleTaskCallback().onFailure(exception.setTag(currentCmdInfo));
        }

    }

    @Override
    public void onInitFail(String exception) {
        // The callback is cleared after the first report, so a later success or failure is
        // ignored.
        if (initCallBack != null) {
            initCallBack.onInitFail(exception);
            initCallBack = null;
        }
    }

    @Override
    public void onInitSuccess(Pipe pipe) {
        if (initCallBack != null) {
            initCallBack.onInitSuccess(pipe);
            initCallBack = null;
        }
    }

    public void release() {
        currentCmdInfo = null;
        cmdQueue.clear();
    }

    public void setOperateTimeout(int operateTimeout) {
        this.operateTimeout = operateTimeout;
    }

    @Override
    public String toString() {
        return uuidPacket.getCharacteristic();
    }

    @Override
    public void onSuccess(byte[] data, int code) {
        if (currentCmdInfo != null && currentCmdInfo.getBleTaskCallback() != null) {
            currentCmdInfo.getBleTaskCallback().onSuccess(data, code);
        }

    }

    /**
     * 对空指令的阻塞任务插入队列
     */
    protected void insert(long when) {

        CmdInfo taskInfo = new CmdInfo();
        // The position is found with the argument plus the new CmdInfo's initial when value, while
        // the stored when is the argument itself; the block flag is what ReadPipe checks to wake a
        // waiting read().
        long time = when + taskInfo.getWhen();
        taskInfo.setWhen(when);
        taskInfo.setBlock(true);

        for (int i = 0; i < cmdQueue.size(); i++) {


            if (time < cmdQueue.get(i).getWhen()) {
                cmdQueue.add(i, taskInfo);
                taskInfo = null;
                break;
            }
        }
        if (taskInfo != null) {
            cmdQueue.add(taskInfo);
        }


        handler.sendEmptyMessage(MSG_FILL_DATA);

    }


}
