/*
 * Turns on notifications or indications for a characteristic and reports the outcome through the
 * init callback. enable first registers gattKey, which routes incoming data to this pipe, then
 * sends the enable request with a separate wrapper whose callback settles initialization, and arms
 * a timeout that fails it if no confirmation arrives within operateTimeout. Success or failure
 * removes that temporary wrapper, while gattKey stays registered until release.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;

/**
 * 描    述：通知或指示数据通道
 */
public class NotifyIndicatePipe extends InDataPipe {

    /**
     * Confirmation callback for the enable request; success cancels the pending timeout before
     * reporting the pipe ready.
     */
    private IBleCallback callback = new IBleCallback() {
        @Override
        public void onFailure(BleException exception) {
            onInitFail(exception.getDescription());
        }

        @Override
        public void onSuccess(Object data, int code) {
            handler.removeMessages(MSG_TIME_OUT);
            onInitSuccess(NotifyIndicatePipe.this);
        }
    };
    private CallbackWrapper callbackWrapper;


    /**
     * 初始化pipe
     */
    public NotifyIndicatePipe(UuidPacket uuidPacket, boolean isIndicate) {
        super(uuidPacket);
        this.isIndicate = isIndicate;

        // 开启通知的超时处理
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TIME_OUT) {
                    // The timeout reports failure only while initCallBack is still set, so it has
                    // no effect once initialization has been settled.
                    synchronized (handler) {
                        if (initCallBack != null) {
                            onInitFail("!!!time out!!!");
                        }
                    }
                }
            }
        };
    }


    @Override
    protected void enable() {
        gattKey.setType(DataType.IN);
        viseBluetooth.addCallBack(gattKey);
        callbackWrapper = new CallbackWrapper().setCallback(callback)
                .setTag(descriptor).setType(DataType.OUT);
        if (!listen(callbackWrapper, isIndicate)) {
            onInitFail("enable fail!");
        } else
            handler.sendEmptyMessageDelayed(MSG_TIME_OUT, operateTimeout);


    }

    @Override
    protected boolean listen(CallbackWrapper tag, boolean isIndicate) {
        return viseBluetooth.enableCharacteristicNotification(bluetoothGatt, characteristic, descriptor, tag, isIndicate);
    }

    @Override
    public void onInitFail(String exception) {
        super.onInitFail(exception);
        viseBluetooth.removeCallback(callbackWrapper);
    }

    @Override
    public void onInitSuccess(Pipe pipe) {
        super.onInitSuccess(pipe);
        // Unpausing here lets queued work run once notifications are active.
        isPauseTask = false;
        viseBluetooth.removeCallback(callbackWrapper);
    }

    @Override
    public void release() {
        super.release();
        viseBluetooth.removeCallback(gattKey);
    }
}
