package com.calsalio.bluetoothoperate.device;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.utils.HookManager;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 直接用 ViseBluetooth 当前选定的特征值收发数据的设备基类。
 * 发送的数据按20字节分包依次写出；写完后等设备应答，超时（消息0）则回调失败，
 * 子类在 parse 收到完整应答时移除消息0。
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BaseBleDevice {

    protected static final int MSG_TIME_OUT = 0;
    protected static final int PACKET_SIZE = 20;
    protected int replyTimeout = 10 * 1000;

    protected ViseBluetooth viseBluetooth;
    protected Handler handler;

    protected int bufferLength = 1024;
    protected byte[] buffer = new byte[bufferLength];
    protected int bufferIndex = 0;

    private final Queue<byte[]> packetQueue = new LinkedList<>();
    private IBleCallback sendCallback;

    public BaseBleDevice() {
        viseBluetooth = ViseBluetooth.getInstance();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TIME_OUT && msg.obj instanceof IBleCallback) {
                    bufferIndex = 0;
                    ((IBleCallback) msg.obj).onFailure(new TimeoutException());
                }
            }
        };
    }

    /**
     * 解析设备上报的一包数据，可能是一帧的一部分
     */
    public abstract void parse(byte[] value, IReceiveCallback<String> receiveCallback);

    /**
     * 写出数据时的钩子，mode 0 为明文，1 为待解密
     */
    public void printWriteData(byte[] value, int mode) {
        if (HookManager.getInstance().isHook()) {
            HookManager.getInstance().onWrite(value);
        }
    }

    public void printReceivedData(byte[] value) {
        if (HookManager.getInstance().isHook()) {
            HookManager.getInstance().onReceived(value);
        }
    }

    /**
     * 向当前特征值写数据，超过20字节时分包
     */
    protected synchronized void send(IBleCallback callback, byte[] data) {
        if (data == null) {
            return;
        }
        printWriteData(data, 0);
        packetQueue.clear();
        for (int pos = 0; pos < data.length; pos += PACKET_SIZE) {
            int len = Math.min(PACKET_SIZE, data.length - pos);
            byte[] packet = new byte[len];
            System.arraycopy(data, pos, packet, 0, len);
            packetQueue.offer(packet);
        }
        sendCallback = callback;
        writeNext();
    }

    private synchronized void writeNext() {
        final byte[] packet = packetQueue.poll();
        if (packet == null) {
            return;
        }
        final IBleCallback callback = sendCallback;
        viseBluetooth.writeCharacteristic(packet, new IBleCallback<Object>() {
            @Override
            public void onSuccess(Object data, int code) {
                boolean last;
                synchronized (BaseBleDevice.this) {
                    last = packetQueue.isEmpty();
                }
                if (last) {
                    handler.removeMessages(MSG_TIME_OUT);
                    if (callback != null) {
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_TIME_OUT, callback), replyTimeout);
                        callback.onSuccess(data, code);
                    }
                } else {
                    writeNext();
                }
            }

            @Override
            public void onFailure(BleException exception) {
                synchronized (BaseBleDevice.this) {
                    packetQueue.clear();
                }
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    /**
     * 开启当前特征值的通知（isIndication 为指示），结果回调给 callback
     */
    protected void receive(IBleCallback callback, boolean isIndication) {
        viseBluetooth.enableCharacteristicNotification(callback, isIndication);
    }

    /**
     * 读当前特征值
     */
    protected void read(IBleCallback callback) {
        viseBluetooth.readCharacteristic(callback);
    }

    public void setReplyTimeout(int replyTimeout) {
        this.replyTimeout = replyTimeout;
    }
}
