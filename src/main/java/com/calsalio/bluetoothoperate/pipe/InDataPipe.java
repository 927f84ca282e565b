/*
 * Base for pipes that receive data from the device. Each incoming chunk is first passed to the
 * base class, which hands it to the current command's callback, then to every registered listener,
 * and is finally appended to a 2048-byte cache that read() copies out; a failure empties the
 * cache.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Message;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.exception.BleException;

import java.util.ArrayList;

/**
 * 描    述：使用通知或者读取操作的pipe
 */
public abstract class InDataPipe extends Pipe {


    protected final int CACHE_LENGTH = 2048;
    protected byte[] receiveBuffer = new byte[CACHE_LENGTH];
    protected int dataPosition = 0;
    protected boolean isIndicate = true;

    protected ArrayList<IBleCallback> callbacks = new ArrayList<>();

    /**
     * 初始化pipe
     */
    public InDataPipe(UuidPacket uuidPacket) {
        super(uuidPacket);

    }

    protected abstract boolean listen(CallbackWrapper tag, boolean isIndicate);


    /**
     * 统一数据监听的超时机制
     */
    protected synchronized void listenAndTimer(IBleCallback callback, int what) {
        // The message carries the callback as its object and is delivered after operateTimeout
        // milliseconds.
        Message message = handler.obtainMessage(what, callback);
        handler.sendMessageDelayed(message, operateTimeout);
    }

    protected byte[] read() {
        byte[] bytes = new byte[dataPosition];
        System.arraycopy(receiveBuffer, 0, bytes, 0, dataPosition);
        return bytes;
    }


    /**
     * (如果其他地方同样想得到数据的监听用这个监听，不要与bleTaskCallback 混合使用，必须通过listener 得到同样的监听)
     *
     * @param callback 监听NOTIFY的回调函数
     */
    public Pipe registerListener(IBleCallback callback) {
        // Null and already registered callbacks are ignored, so each listener is called once per
        // chunk.
        if (callback != null && !callbacks.contains(callback))
            callbacks.add(callback);
        return this;
    }


    @Override
    public void onFailure(BleException exception) {
        super.onFailure(exception);
        // A failure replaces the cache with a new empty one and resets dataPosition.
        receiveBuffer = new byte[CACHE_LENGTH];
        dataPosition = 0;
    }

    @Override
    public void onSuccess(byte[] data, int code) {
        super.onSuccess(data, code);
        for (IBleCallback callback : callbacks) {
            callback.onSuccess(data, code);
        }

        // A chunk that would overflow the cache is skipped whole; with 2040 bytes cached, a
        // 10-byte chunk is not stored, though listeners already received it.
        if (data.length + dataPosition <= receiveBuffer.length) {
            System.arraycopy(data, 0, receiveBuffer, dataPosition, data.length);
            dataPosition += data.length;
        }

    }

}
