/*
 * Connects a mattress device's Bluetooth helper to the UI-side callBack. It registers an inner
 * listener with the helper and passes each connection and sync event on to callBack on the
 * Activity's UI thread. It also starts history and real-time reads. If a read is requested while
 * the device is not connected, pendingOp records which read it was and connect() is called. The
 * read is then replayed in bleConnected or reported as failed in bleDisConnect. Non-empty history
 * bytes are uploaded to the server before the UI sees them, and UploadSubscriber reports the
 * result. The context must be an Activity, because every relay casts it to one.
 */
package com.calsalio.mattressdevs.proxy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.utils.TimeUtil;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.communitybase.BluetoothLogger;
import com.calsalio.communitybase.LogHelper;
import com.calsalio.communitybase.MattressBleHelper;
import com.calsalio.log.Logc;
import com.calsalio.mattressdevs.R;

import rx.Observable;
import rx.Subscriber;

public class MattressOperateProxy extends BaseProxy{

    private static final String TAG = "MattressOperateProxy";

    public  MattressOperateProxy(IBleCallBack bleCallBack, DeviceBean deviceBean, Context context) {
        super(bleCallBack, deviceBean, context);
        MattressBleHelper.getOrCreate(deviceBean).addCallback(this.bleCallBack);
    }


    /**
     * Set only by syncHistory or syncRealTime when the helper reports no connection. It is read
     * and reset to 0 by bleConnected and bleDisConnect, so a deferred read outlives only one
     * connection outcome.
     */
    private int pendingOp = 0;// 1 历史背次数据，2 获取实时数据
    /**
     * Every relaying handler logs first and then, only if callBack is set, posts the call through
     * runOnUiThread, so callBack methods run on the main thread.
     */
    private IBleCallBack bleCallBack = new IBleCallBack() {
        @Override
        public void bleConnecting() {
            BluetoothLogger.logInfo(TAG + "，蓝牙连接中");
            Log.e(TAG,"bleConnecting --"+"bleConnecting ");
            if(callBack != null){
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.bleConnecting();
                    }
                });
            }
        }

        @Override
        public void syncSuc(final byte[] bytes) {
            BluetoothLogger.logInfo(TAG + "，获取历史数据成功");
            Log.e(TAG,"synchistory --"+" receivefinish");
            // With nothing to upload, the UI receives the same null or empty array directly; by
            // the interface's own contract, that means there was no history.
            if (bytes == null || bytes.length == 0) {
                if(callBack != null){
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.syncSuc(bytes);
                        }
                    });
                }
            } else {
                Log.e(TAG,"synchistory --"+" receivefinish"+ HexUtil.encodeHexStr(bytes));
                LogHelper.log("获取历史数据成功 bytes.length = " + bytes.length);
                // For non-empty data, the UI's syncSuc is delayed until the server accepts the
                // upload (UploadSuccessRunnable). On failure, the UI instead gets syncFial
                // followed by syncServerFailed.
                uploadSyncData(bytes, deviceBean.getDeviceId());
            }
        }

        // Not forwarded from here; syncServerFailed reaches the UI only through
        // UploadFailureRunnable after a failed upload.
        @Override
        public void syncServerFailed() {

        }

        /**
         * 正在同步历史数据
         */
        @Override
        public void syncing() {
            BluetoothLogger.logInfo(TAG + "，syncing，获取历史数据中。。。");
            Log.e(TAG,"syncing --"+"syncing ");
            if(callBack != null){
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.syncing();
                    }
                });
            }
        }


        @Override
        public void syncFial() {
            BluetoothLogger.logInfo(TAG + "，获取历史数据失败");
            Log.e(TAG,"synchistory --"+"onFail");
            if(callBack != null){
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.syncFial();
                    }
                });
            }
        }

        @Override
        public void syncProgress(final int progress) {
            BluetoothLogger.logInfo(TAG + "，获取历史数据进度 = " + progress + "%");
            Log.e(TAG,"synchistory --"+"onProgress "+progress);
            if(callBack != null){
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.syncProgress(progress);
                    }
                });
            }
        }

        @Override
        public void bleConnected() {
        BluetoothLogger.logInfo(TAG + "，蓝牙连接成功");
            Log.e(TAG,"bleConnected --"+"bleConnected ");
            if(callBack != null){
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.bleConnected();
                    }
                });
            }
        // Replays the read that was deferred while disconnected. For example, syncHistory with no
        // link sets pendingOp to 1 and calls connect; when this fires, syncHistory runs again and,
        // if the helper now reports connected, requests the history.
        if(pendingOp == 1 ){
            syncHistory();
        }else if (pendingOp == 2){
            syncRealTime();
        }
        // The reset comes after the replay, so a deferred read is retried once per successful
        // connection and any pendingOp the replayed call set is also cleared.
        pendingOp = 0;

        }

        @Override
        public void bleDisConnect() {
        BluetoothLogger.logInfo(TAG + "，蓝牙断开连接");
            Log.e(TAG,"ConnectFailure --");
            // A deferred read becomes its failure callback after bleDisConnect: op 1 gives
            // syncFial and op 2 gives realTimeFial, so the UI is not left waiting for data.
            final int op = pendingOp;
            if(callBack != null){
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.bleDisConnect();
                        // The runnable reads the value captured before pendingOp is cleared below.
                        if(op == 1 ){
                            callBack.syncFial();
                        }else if (op == 2){
                            callBack.realTimeFial();
                        }
                    }
                });
            }
            // Cleared even when callBack is null, so a later connection does not replay a read the
            // UI has already seen fail.
            pendingOp = 0;
        }

        @Override
        public void bleRelease() {

        }

        @Override
        public void realTimeFial() {
         BluetoothLogger.logInfo(TAG + "，获取实时数据失败");
            Logc.log(TAG,"realTime Fial--");
            if(callBack != null){
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.realTimeFial();
                    }
                });
            }

        }

        @Override
        public void realTimeSuc(final byte[] bytes) {
         BluetoothLogger.logInfo(TAG + "，获取实时数据成功");
            Logc.log(TAG,"realtime suc--"+ HexUtil.encodeHexStr(bytes));
            if (callBack != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.realTimeSuc(bytes);
                    }
                });
            }
        }

        @Override
        public void blePowerChange(boolean enable, int state) {

        }
    };

    @Override
    public void close() {
        // Releases the helper for this device. The listener stays registered until removeCallBack
        // is called.
        if(deviceBean != null){
            MattressBleHelper.getOrCreate(deviceBean).release();
        }
    }

    /**
     * 请求同步历史数据
     */
    @Override
    public void syncHistory() {
        // Needs a deviceBean with a non-empty MAC address. Otherwise only a toast appears and no
        // IBleCallBack method is called.
        if(deviceBean!= null && !TextUtils.isEmpty(deviceBean.getMacAddress())){
            if(!MattressBleHelper.getOrCreate(deviceBean).isConnected()){
                // Only the latest deferred read is kept. If syncHistory and then syncRealTime are
                // both called before connecting, pendingOp ends at 2 and only the real-time read
                // is replayed.
                pendingOp = 1;
                connect();
                return;
            }
            // 获取历史数据
            BluetoothLogger.logInfo(TAG + "，获取历史数据");
            MattressBleHelper.getOrCreate(deviceBean).syncHistoryData();
        }else{
            ToastUtil.showToast(context, R.string.device_info_null);
        }
    }

    /**
     * 请求获取实时数据
     */
    @Override
    public void syncRealTime() {
        if(deviceBean!= null && !TextUtils.isEmpty(deviceBean.getMacAddress())){
            if(!MattressBleHelper.getOrCreate(deviceBean).isConnected()){
                pendingOp = 2;
                connect();
                return;
            }
            // 获取实时数据
            BluetoothLogger.logInfo(TAG + " 获取带子实时数据");
            MattressBleHelper.getOrCreate(deviceBean).syncRealTimeData();
        }else{
            ToastUtil.showToast(context, R.string.device_info_null);
        }

    }
    /**
     * 移除蓝牙回调
     */
    public void removeCallBack() {
        // Removes the same listener instance that the constructor registered, so helper events
        // stop reaching callBack.
        MattressBleHelper.getOrCreate(deviceBean).removeCallback(bleCallBack);
    }

    /**
     * 断开连接
     */
    @Override
    public void disconnect(){
        // UploadSubscriber calls this after a successful upload: the uploaded history is cleared
        // from the device.
        MattressBleHelper.getOrCreate(deviceBean).clearData();
    }

    /**
     * 连接蓝牙
     */
    @Override
    public void connect() {
        if (deviceBean != null && !TextUtils.isEmpty(deviceBean.getMacAddress())) {
            // A connection outcome arrives through the listener as bleConnected or bleDisConnect.
            MattressBleHelper.getOrCreate(deviceBean).connectBle();
        } else {
            ToastUtil.showToast(context, R.string.device_info_null);
        }
    }

    /**
     * 上传历史数据
     */
    private void uploadSyncData(final byte[] bytes, final String deviceId) {
        BluetoothLogger.logInfo(TAG + "，请求上传历史数据接口");
        // Multipart request with the deviceId, dataType "1" and the raw bytes as an octet-stream
        // part named "data", with the accessToken, sign and timeStamp options enabled.
        Observable<String> observable = BaseApi.getInstance().uploadFiles("/v1/device/data/common/upload",
                new HetParamsMerge()
                        .addPart("deviceId", deviceId)
                        .addPart("dataType", "1")
                        .addBytes( "application/octet-stream", "", "data", bytes)
                        .accessToken(true)
                        .sign(true)
                        .timeStamp(true).buildParts(), String.class);
        Logc.log("上传历史数据：data = " + bytes);
        // The subscriber keeps the proxy, bytes and deviceId so that, once the request ends, it
        // can clear device data, notify the UI and post the upload log.
        observable.subscribe(new UploadSubscriber(this, bytes, deviceId));
    }

    /**
     * 上传历史数据日志
     */
    final void uploadSyncLog(final byte[] bytes, String deviceId) {
        BluetoothLogger.logInfo(TAG + "，请求上传历史数据日志接口");
        Observable<String> observable = BaseApi.getInstance().post(
                "/v1/app/csleep/mattress/uploadLog",
                new HetParamsMerge()
                        .setPath("/v1/app/csleep/mattress/uploadLog")
                        .add("deviceId", deviceId)
                        .add("dataSize", bytes.length + "")
                        .add("uploadTime", TimeUtil.getCurUserZoneDateTimeString())
                        .accessToken(true)
                        .sign(true)
                        .timeStamp(true)
                        .getParams(), String.class);
        // The response body is ignored; only completion or error is logged.
        observable.subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                LogHelper.log("请求上传历史数据日志接口成功 bytes.length = " + bytes.length);
            }

            @Override
            public void onError(Throwable e) {
                LogHelper.log("请求上传历史数据日志接口失败 bytes.length = " + bytes.length);
            }

            @Override
            public void onNext(Object o) {

            }
        });
    }



}
