/*
 * Wraps ZalriViaBleHelper operations for a device MAC and passes their results to a caller's
 * ZalriViaCallback. getRTData reads real-time data and delivers it on the main thread.
 * getSyncData1 and getSyncData read stored history, upload it to the server, ask the device to
 * clear it, and can also post the firmware version decoded from the protocol head. getSyncData1
 * uses nested callbacks; getSyncData uses an Rx chain. The instance methods check BLE support and
 * adapter state through the application context from BaseCore.
 */
package com.zalrivia.library.basecore.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.utils.LogProgressUtil;
import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;
import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.calsalio.basic.data.api.token.HetParamsMerge;

import java.io.File;
import java.util.Arrays;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds static BLE helpers that run through ZalriViaBleHelper for a given MAC, plus instance checks
 * for the phone's Bluetooth state.
 */
public class Ble {
    /**
     * Created lazily on the first helper() call and reused after that; the instance methods keep
     * no state.
     */
    private static Ble gHelper;
    /**
     * Passed as the final int argument to requestHistoryData and startUpgradeShort; the real-time
     * and clear requests pass 0 instead.
     */
    private static final int REPEAT = 3;

    public static Ble helper() {
        if ( gHelper == null ) {
            gHelper = new Ble();
        }
        return gHelper;
    }

    public static void getRTData(final String mac, final ZalriViaCallback icmdStateListener) {
        // Wraps the real-time request in an Observable that subscribes on the calling thread and
        // delivers to the listener on the main thread. Any device error reaches the listener as
        // code -1 with the message "realTimedata fail!", and the original code and message are
        // dropped.
        Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(final Subscriber<? super byte[]> subscriber) {
                ZalriViaBleHelper.getInstance(mac).requestRealTimeData(new ZalriViaCallback() {
                    @Override
                    public void onComplete(byte[] data) {
                        subscriber.onNext(data);
                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {
                        subscriber.onError( new Throwable("realTimedata fail!") );
                    }
                }, 0);
            }
        }).subscribeOn( Schedulers.immediate() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        icmdStateListener.onError(-1,e.getMessage());
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        icmdStateListener.onComplete(bytes);
                        // Forwards the bytes, then calls this subscriber's own onCompleted, which
                        // does nothing.
                        onCompleted();
                    }
                });
    }


    /**
     * Null or empty history is passed straight to the listener with no upload. Otherwise the bytes
     * are uploaded, and on success the device is asked to clear its history and the listener
     * receives the bytes. Progress and protocol head callbacks are forwarded as they arrive.
     */
    public static void getSyncData1(final String deviceId, final String mac, final boolean isUploadVer, final ZalriViaCallback icmdStateListener) {
        ZalriViaBleHelper.getInstance(mac).requestHistoryData(new ZalriViaCallback() {
            @Override
            public void onComplete(final byte[] bs) {
                Log.e("sendSyncDataCmd", Arrays.toString(bs));
                if(bs==null||bs.length==0){
                    icmdStateListener.onComplete(bs);
                    Log.e("sendSyncDataCmd","onComplete");
                }else {
                    LogProgressUtil.LogProgress("上传历史数据开始");
                    // Sends deviceId as a multipart part and the raw bytes as an
                    // "application/octet-stream" part named "data", with access token, signature
                    // and timestamp enabled.
                    BaseApi.getInstance().uploadFiles1("/v1/device/data/upload", new HetParamsMerge().addPart("deviceId", deviceId)
                            .addBytes("application/octet-stream","","data",bs)
                            .accessToken(true).sign(true).timeStamp(true).buildParts(), String.class)
                            .subscribe(new Subscriber<String>() {
                                // Guards onCompleted: onNext calls it, and the stream's own
                                // completion calls it again, so the clear and the listener run
                                // once per upload.
                                private boolean mDone;

                                @Override
                                public void onCompleted() {
                                    if (mDone) return;
                                    mDone = true;
                                    LogProgressUtil.LogProgress("==上传历史数据成功==");
                                    // The clear request's result is ignored. The listener is
                                    // notified right after the request is sent, not after the
                                    // device confirms.
                                    ZalriViaBleHelper.getInstance(mac).clearHistoryData(new ZalriViaCallback() {
                                        @Override
                                        public void onComplete(byte[] data) {

                                        }

                                        @Override
                                        public void onError(int code, String msg) {

                                        }
                                    }, 0);
                                    icmdStateListener.onComplete(bs);
                                    Log.e("sendSyncDataCmd","onComplete1");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Upload failure reaches the listener as -1 "sync fail!".
                                    // Because clear is not requested, the data stays on the
                                    // device.
                                    icmdStateListener.onError(-1,"sync fail!");
                                    Log.e("sendSyncDataCmd","onError1");
                                    LogProgressUtil.LogProgress("上传历史数据失败"+e.getMessage());
                                }

                                @Override
                                public void onNext(String s) {
                                    onCompleted();
                                }
                            });
                }
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                Log.e("sendSyncDataCmd","onError");
                icmdStateListener.onError(-1,"sync fail!");
            }

            @Override
            public void onDataProgress(int progress) {
                super.onDataProgress(progress);
                LogProgressUtil.LogProgress("进度："+progress);
                Log.e("sendSyncDataCmd","onDataProgress "+progress);
                icmdStateListener.onDataProgress(progress);
            }

            @Override
            public void onGetCmdHead(ProtocolHead head) {
                super.onGetCmdHead(head);
                // The head is forwarded before the isUploadVer check, so the listener gets it even
                // when no version is posted.
                icmdStateListener.onGetCmdHead(head);
                Log.e("sendSyncDataCmd","onGetCmdHead ");
                Log.e("onGetCmdHead", head.getProtocolVersion() + " " + head.getTerminalVersion());
                if (!isUploadVer || head == null) {
                    return;
                }
                // Splits terminalVersion into three 5-bit fields. For example, 3139 is
                // (3<<10)+(2<<5)+3, which gives "3.2.3". The raw number, "3139", is sent as
                // mainVersion.
                final String mVersion = ((head.getTerminalVersion() >> 10) & 0x1f) + "." + ((head.getTerminalVersion() >> 5) & 0x1f) + "." + ((head.getTerminalVersion()) & 0x1f);
                final String mainVer = head.getTerminalVersion() + "";
                // Posts both version forms with deviceBrandId "1". Success and failure are only
                // logged.
                BaseApi.getInstance().post("v1/device/setBleVersion", new HetParamsMerge().add("deviceId", deviceId)
                        .add("extVersion", mVersion)
                        .add("mainVersion", mainVer)
                        .add("deviceBrandId", "1")
                        .accessToken(true)
                        .sign(true)
                        .timeStamp(true)
                        .getParams(), String.class).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Log.e("setBleVersion ", "onCompleted" + mVersion + " " + mainVer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("setBleVersion ", "onCompleted" + mVersion + " " + mainVer);
                    }

                    @Override
                    public void onNext(String s) {
                        onCompleted();
                    }
                });
            }
        }, REPEAT);
    }

    /**
     * Runs read, upload, then emit-and-clear as one Rx chain, subscribed on the io scheduler and
     * delivered on the main thread. Every failure reaches the listener as code -1 with the failing
     * stage's message.
     */
    public static void getSyncData(final String deviceId, final String mac, final boolean isUploadVer, final ZalriViaCallback icmdStateListener) {
        Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(final Subscriber<? super byte[]> subscriber) {
                ZalriViaBleHelper.getInstance(mac).requestHistoryData(new ZalriViaCallback() {
                    @Override
                    public void onComplete(byte[] bs) {
                        Log.e("sendSyncDataCmd", Arrays.toString(bs));
                        if(bs==null||bs.length==0){
                            // Completing without onNext skips both flatMap stages, so nothing is
                            // uploaded or cleared, and the listener gets onComplete(null).
                            subscriber.onCompleted();
                        }else {

                            subscriber.onNext(bs);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {
                        subscriber.onError( new Throwable("syncdata fail!") );
                    }

                    @Override
                    public void onDataProgress(int progress) {
                        super.onDataProgress(progress);
                        icmdStateListener.onDataProgress(progress);
                    }

                    @Override
                    public void onGetCmdHead(ProtocolHead head) {
                        super.onGetCmdHead(head);
                        icmdStateListener.onGetCmdHead(head);
                        Log.e("onGetCmdHead", head.getProtocolVersion() + " " + head.getTerminalVersion());
                        if (!isUploadVer || head == null) {
                            return;
                        }
                        // Uses the same 5-bit decoding as getSyncData1: 3139 becomes "3.2.3".
                        final String mVersion = ((head.getTerminalVersion() >> 10) & 0x1f) + "." + ((head.getTerminalVersion() >> 5) & 0x1f) + "." + ((head.getTerminalVersion()) & 0x1f);
                        final String mainVer = head.getTerminalVersion() + "";
                        BaseApi.getInstance().post("v1/device/setBleVersion", new HetParamsMerge().add("deviceId", deviceId)
                                .add("extVersion", mVersion)
                                .add("mainVersion", mainVer)
                                .add("deviceBrandId", "1")
                                .accessToken(true)
                                .sign(true)
                                .timeStamp(true)
                                .getParams(), String.class).subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                Log.e("setBleVersion ", "onCompleted" + mVersion + " " + mainVer);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("setBleVersion ", "onCompleted" + mVersion + " " + mainVer);
                            }

                            @Override
                            public void onNext(String s) {
                                onCompleted();
                            }
                        });
                    }
                }, REPEAT);
            }
        }).flatMap(new Func1<byte[], Observable<byte[]>>() {
            @Override
            public Observable<byte[]> call(final byte[] datas) {
                return Observable.create(new Observable.OnSubscribe<byte[]>() {
                    @Override
                    public void call(final Subscriber<? super byte[]> subscriber) {
                        // Uses uploadFiles with addBytes("data", datas), which is a different
                        // upload call and part builder from the one getSyncData1 uses.
                        BaseApi.getInstance().uploadFiles("/v1/device/data/upload", new HetParamsMerge().addPart("deviceId", deviceId).addBytes("data",datas)
                                .accessToken(true).sign(true).timeStamp(true).buildParts(), String.class)
                                .subscribe(new Subscriber<String>() {
                                    // Ensures datas is emitted downstream once, even though both
                                    // onNext and stream completion reach onCompleted.
                                    private boolean mDone;
                                    @Override
                                    public void onCompleted() {
                                        if (mDone) return;
                                        mDone = true;
                                        subscriber.onNext(datas);
                                    }
                                    @Override
                                    public void onError(Throwable e) {
                                        // Replaces the upload error with a fixed message; the
                                        // original Throwable is dropped.
                                        subscriber.onError(new Throwable("uploasd fail!"));
                                    }
                                    @Override
                                    public void onNext(String s) {
                                        onCompleted();
                                    }
                                });
                    }
                });
            }
        }).flatMap(new Func1<byte[], Observable<byte[]>>() {
            @Override
            public Observable<byte[]> call(final byte[] datas) {
                return Observable.create(new Observable.OnSubscribe<byte[]>() {
                    @Override
                    public void call(final Subscriber<? super byte[]> subscriber) {
                        // Emits the bytes before sending the clear request, so the listener does
                        // not wait for the clear; the clear result is ignored.
                        subscriber.onNext(datas);
                        ZalriViaBleHelper.getInstance(mac).clearHistoryData(new ZalriViaCallback() {
                            @Override
                            public void onComplete(byte[] data) {

                            }

                            @Override
                            public void onError(int code, String msg) {

                            }
                        }, 0);
                    }
                });
            }
        }).subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe(new Subscriber<byte[]>() {
                    // Holds the uploaded bytes for onCompleted; it stays null when history was
                    // empty.
                    byte[] mBytes = null;
                    @Override
                    public void onCompleted() {
                        icmdStateListener.onComplete(mBytes);
                    }
                    @Override
                    public void onError(Throwable e) {
                        icmdStateListener.onError(-1,e.getMessage());
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        mBytes = bytes;
                        // Delivers the bytes by storing them and calling onCompleted directly,
                        // which hands them to the listener.
                        onCompleted();
                    }
                });
    }

    /**
     * Wraps the path in a File and starts the upgrade with REPEAT. Callbacks go directly to the
     * caller's listener, with no change of thread.
     */
    public static void upgrade(String mac, String terminalVersion, String filePath, ZalriViaCallback icmdStateListener) {
        File file = new File(filePath);
        ZalriViaBleHelper.getInstance(mac).startUpgradeShort(terminalVersion, file, icmdStateListener, REPEAT);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean isBleEnable(){
        // Returns false on unsupported phones before reading the adapter; isSupportBle has already
        // confirmed the adapter is non-null.
        if (!isSupportBle())return false;
        final BluetoothManager bluetoothManager = (BluetoothManager) BaseCore.helper().appContext().
                getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        return mBluetoothAdapter.isEnabled();
    }

    //判断手机蓝牙是否已关闭
    public boolean isClose(){
        // True only when BLE is supported and the adapter is disabled; a phone without BLE gives
        // false.
        return isSupportBle() && !isBleEnable();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean isSupportBle(){
        // Checks the BLE system feature first, then below confirms the Bluetooth service returns
        // an adapter.
        if (!BaseCore.helper().appContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        // 初始化 Bluetooth adapter, 通过蓝牙管理器得到一个参考蓝牙适配器(API必须在以上android4.3或以上和版本)
        final BluetoothManager bluetoothManager = (BluetoothManager) BaseCore.helper().appContext().
                getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        // 检查设备上是否支持蓝牙
        if (mBluetoothAdapter == null) {
            return false;
        }
        return true;
    }
}
