/*
 * Handles the result of MattressOperateProxy's history upload. On completion it clears the device
 * data, posts UploadSuccessRunnable to the UI thread and then posts the upload log to the server.
 * On error it posts UploadFailureRunnable instead. Both UI posts are skipped when the proxy's
 * callBack is null.
 */
package com.calsalio.mattressdevs.proxy;

import android.app.Activity;

import com.calsalio.communitybase.BluetoothLogger;
import com.calsalio.communitybase.LogHelper;

import rx.Subscriber;

class UploadSubscriber extends Subscriber {
    UploadSubscriber(MattressOperateProxy proxy, byte[] bytes, String deviceId) {
        this.bytes  = bytes;
        this.deviceId = deviceId;
        this.proxy = proxy;

    }

    final MattressOperateProxy proxy;

    final String deviceId;

    final byte[] bytes;



    @Override
    public void onCompleted() {
        LogHelper.log("上传历史数据成功 bytes.length = " + bytes.length);
        BluetoothLogger.logInfo("MattressOperateProxy，上传历史数据成功");
        // Calls the proxy's disconnect, which clears the uploaded history from the device.
        proxy.disconnect();
        if (proxy.callBack != null) {
            ((Activity) proxy.context).runOnUiThread(new UploadSuccessRunnable(this));
        }
        // The log request reports bytes.length, so it is only sent for a non-empty array.
        if (bytes != null && bytes.length > 0) {
            proxy.uploadSyncLog(bytes, deviceId);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Reads bytes.length directly; the proxy creates this subscriber only for non-empty
        // arrays.
        LogHelper.log("上传历史数据失败 bytes.length = " + bytes.length);
        BluetoothLogger.logInfo("MattressOperateProxy，上传历史数据失败");
        if (proxy.callBack != null) {
            ((Activity) proxy.context).runOnUiThread(new UploadFailureRunnable(this));
        }
    }

    @Override
    public void onNext(Object o) {

    }
}
