/*
 * Serializes connection and command handling for one BLE address on a private HandlerThread.
 * Public calls, scanner callbacks and the device's connect listener all become Messages, and
 * handleMessage is the only place that changes connecting, connected, device and the listeners
 * map. A command that arrives while disconnected starts a scan. A found device is built by
 * ZalriViaDeviceFactory and connected, and its events are passed on to every registered
 * ZalriViaConnectAdapter. Commands that cannot run yet are reposted 2 seconds later until their
 * retry count runs out, and helpers are cached per address.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ZalriViaBleHelper2 {
    private static final String TAG = "ZalriViaBleHelper";
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Both flags are written only on the handler thread. connecting stays true from MSG_START_SCAN
     * until a success, failure or disconnect message arrives, and MSG_COMMAND reads the pair to
     * choose between sending, waiting and starting a scan.
     */
    private boolean connecting;
    private boolean connected;
    private BaseZalriViaDevice device;
    private String address;
    /**
     * Static, so one init call serves every instance; it stays null until init runs, and both
     * startScan and registerDevice pass it on.
     */
    private static Context appContext;
    /**
     * Keyed by caller-chosen strings, so adding a listener under an existing key replaces the old
     * one; the map is only touched on the handler thread.
     */
    private Map<String, ZalriViaConnectAdapter> listeners = new HashMap<>();

    /**
     * Carries a command's payload and callback in Message.obj, while the command code and the
     * remaining retries travel in arg1 and arg2.
     */
    private class Command {
        public Object payload;
        public ZalriViaCallback callback;

        public Command(Object payload, ZalriViaCallback callback) {
            this.payload = payload;
            this.callback = callback;
        }
    }

    /**
     * Private: instances come from getInstance, and each one starts its handler thread at once, so
     * handler is set before any public method can use it.
     */
    private ZalriViaBleHelper2(String address) {
        this.address = address;
        startHandlerThread();
    }

    /**
     * Drops the listener registered under TAG before disconnecting, so events from this disconnect
     * are not forwarded back into the handler.
     */
    private void disconnectDevice() {
        if (device != null) {
            device.removeConnectListener(TAG);
            device.disconnect();
        }
    }

    /**
     * What-codes for handleMessage; MSG_COMMAND carries a Command, and the other codes carry error
     * codes, messages, power values or device models set by their senders.
     */
    private static final int MSG_START_SCAN = 1;
    private static final int MSG_SCAN_FAILED = 2;
    private static final int MSG_DEVICE_FOUND = 3;
    private static final int MSG_CONNECT_SUCCESS = 5;
    private static final int MSG_CONNECT_FAILED = 6;
    private static final int MSG_DISCONNECTED = 7;
    private static final int MSG_RELEASE = 8;
    private static final int MSG_POWER_CHANGED = 9;
    private static final int MSG_COMMAND = 10;

    /**
     * Builds the thread and handler only while handlerThread is null, so postCommandDelayed can
     * call this every time; once release has cleared the field, the next command builds a fresh
     * thread and handler.
     */
    private void startHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        //开始扫描
                        case MSG_START_SCAN:
                            // Setting connecting here makes commands that arrive during the scan
                            // wait and retry rather than start a second scan.
                            connecting = true;
                            connected = false;
                            startScan();
                            break;
                        //扫描失败
                        case MSG_SCAN_FAILED:
                            //扫描停止，连接失败
                            connecting = false;
                            // arg1 is -1 for a scan error or -2 for a timeout, as set in
                            // startScan.
                            for (ZalriViaConnectAdapter adapter : listeners.values()) {
                                adapter.onConnectFail(msg.arg1, (String) msg.obj);
                            }
                            break;
                        //扫描成功，找到设备
                        case MSG_DEVICE_FOUND:
                            //连接设备
                            device = ZalriViaDeviceFactory.createDevice((BleDeviceModel) msg.obj);
                            // Listeners hear onConnecting before registerDevice starts the actual
                            // connection.
                            for (ZalriViaConnectAdapter adapter : listeners.values()) {
                                adapter.onConnecting();
                            }
                            registerDevice();
                            break;
                        //连接成功
                        case MSG_CONNECT_SUCCESS:
                            //通知连接成功
                            connected = true;
                            connecting = false;
                            for (ZalriViaConnectAdapter adapter: listeners.values())
                                adapter.onConnectSuc();
                            break;
                        //连接失败
                        case MSG_CONNECT_FAILED:
                            //通知连接失败
                            connecting = false;
                            for (ZalriViaConnectAdapter adapter: listeners.values())
                                adapter.onConnectFail(msg.arg1, (String) msg.obj);
                            break;
                        //连接断开
                        case MSG_DISCONNECTED:
                            //通知连接断开
                            connected = false;
                            connecting = false;
                            for (ZalriViaConnectAdapter adapter: listeners.values())
                                adapter.onDisConnect();
                            break;
                        //释放所有资源
                        case MSG_RELEASE:
                            //断开设备，通知释放，退出消息循环
                            disconnectDevice();
                            // After the device is disconnected, the state is cleared, onRelease is
                            // sent and the looper quits, so messages still queued behind this one
                            // are never handled.
                            connected = false;
                            connecting = false;
                            device = null;
                            for (ZalriViaConnectAdapter adapter: listeners.values())
                                adapter.onRelease();
                            getLooper().quit();
                            break;
                        // arg1 is 0 when isLastBatty was true and -1 when it was false, as encoded
                        // in connectListener; arg2 is the power value.
                        case MSG_POWER_CHANGED:
                            //电量通知
                            for (ZalriViaConnectAdapter adapter: listeners.values())
                                adapter.onPowerChange(msg.arg1 == 0, msg.arg2);
                            break;
                        case MSG_COMMAND:
                            Command command = (Command) msg.obj;
                            ZalriViaCallback callback = command.callback;
                            // Example with retryTimes 1 on an idle helper: the first pass finds
                            // neither flag set, marks connecting, queues a scan and reposts itself
                            // with 0 retries. Two seconds later it sends the command if the
                            // connection is up, and otherwise reports -1 through onError.
                            if (connecting) {
                                retryOrFail(msg, callback, -1, "设备连接中，请稍后再试.");
                            } else if (connected) {
                                if (device != null) {
                                    device.sendCommand(msg.arg1, callback, command.payload);
                                } else {
                                    retryOrFail(msg, callback, -1, "未知错误1028.");
                                }
                            } else {
                                // Set before the scan message is handled, so commands already
                                // queued see connecting and do not queue more scans.
                                connecting = true;
                                sendEmptyMessage(MSG_START_SCAN);
                                retryOrFail(msg, callback, -1, "设备未连接，请稍后再试.");
                            }
                            break;
                    }
                }
            };
        }
    }

    /**
     * Runs on the handler thread; the scanner callbacks only stop the scan and post their results
     * back as messages, so state still changes only on the handler thread.
     */
    private void startScan() {
        ZalriViaScanner scanner = new ZalriViaScanner();
        scanner.startScan(ZalriViaBleHelper2.appContext, address, 20 * 1000, new ZalriViaScanner.ICSleepScanListener() {
            //实现扫描监听接口
            @Override
            public void onFound(BleDeviceModel device) {
                //扫描到设备，结束扫描，通知成功找到设备
                scanner.stopScan();
                Message msg = handler.obtainMessage(MSG_DEVICE_FOUND);
                msg.obj = device;
                handler.sendMessage(msg);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                //异常结束扫描，通知扫描失败
                scanner.stopScan();
                Message msg = handler.obtainMessage(MSG_SCAN_FAILED);
                msg.arg1 = -1;
                msg.obj = "扫描失败：" + errorMessage;
                handler.sendMessage(msg);
            }

            @Override
            public void onTimeOut() {
                //超时结束扫描，通知扫描失败
                scanner.stopScan();
                Message msg = handler.obtainMessage(MSG_SCAN_FAILED);
                msg.arg1 = -2;
                msg.obj = "扫描不到该设备";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Every public command method goes through postCommand; its integer code travels as arg1 and
     * reaches device.sendCommand unchanged.
     */
    public void queryStatus(ZalriViaCallback callback, int retryTimes) {
        postCommand(49, null, callback, retryTimes);
    }

    /**
     * Returns the cached helper for this address, or creates and caches one if none exists; after
     * release the address maps to nothing, so the next call builds a new helper.
     */
    public static ZalriViaBleHelper2 getInstance(String address) {
        ZalriViaBleHelper2 bleHelper = instances.get(address);
        if (bleHelper == null) {
            bleHelper = new ZalriViaBleHelper2(address);
            instances.put(address, bleHelper);
        }
        return bleHelper;
    }

    private void registerDevice() {
        device.addConnectListener(TAG, connectListener); //注册连接监听器
        device.connect(ZalriViaBleHelper2.appContext); //开始连接设备
    }

    /**
     * Keeps the application context rather than the one passed in, so an Activity given here is
     * not held by the static field.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static Map<String, ZalriViaBleHelper2>instances = new HashMap<>();

    /**
     * Only queues a scan; the result comes back through the registered ZalriViaConnectAdapter
     * callbacks, not as a return value.
     */
    public void connect() {
        handler.sendEmptyMessage(MSG_START_SCAN);
    }

    /**
     * handlerThread is cleared here, so a second call does nothing until a later command restarts
     * the thread; the actual teardown happens when the handler thread handles MSG_RELEASE.
     */
    public void release() {
        if (handlerThread != null) {
            instances.remove(address);
            handlerThread = null;
            handler.sendEmptyMessage(MSG_RELEASE);
        }
    }

    public void readVersion(ZalriViaCallback callback, int retryTimes) {
        postCommand(55, null, callback, retryTimes);
    }

    /**
     * Posted rather than applied directly, so the map is only changed on the handler thread, the
     * same thread that iterates it when passing on events.
     */
    public void addListener(final String key, final ZalriViaConnectAdapter listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.put(key, listener);
            }
        });
    }

    public void removeListener(final String key) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.remove(key);
            }
        });
    }

    public void readSleepData(ZalriViaCallback callback, int retryTimes) {
        postCommand(53, null, callback, retryTimes);
    }

    public void sendCommand(String hex, ZalriViaCallback callback, int retryTimes) {
        postCommand(57, hex, callback, retryTimes);
    }

    /**
     * Works in two steps: cmdHex goes out as code 57, and only when that completes is code 3
     * queued with the file 100 ms later, with a fresh retryTimes budget. An error in the first
     * step goes straight to the caller's callback.
     */
    public void downloadFile(String cmdHex, final File file, final ZalriViaCallback callback, final int retryTimes) {
        postCommand(57, cmdHex, new ZalriViaCallback() {
            @Override
            public void onComplete(byte[] data) {
                postCommandDelayed(3, file, callback, retryTimes, 100);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) callback.onError(errorCode, message);
            }
        }, retryTimes);
    }

    private void postCommand(int commandCode, Object payload, ZalriViaCallback callback, int retryTimes) {
        postCommandDelayed(commandCode, payload, callback, retryTimes, 0);
    }

    /**
     * Calls startHandlerThread first, so commands still run after release has cleared the thread.
     */
    private void postCommandDelayed(int commandCode, Object payload, ZalriViaCallback callback, int retryTimes, int delayMillis) {
        startHandlerThread();
        Message msg = handler.obtainMessage(MSG_COMMAND);
        msg.arg1 = commandCode;
        msg.arg2 = retryTimes;
        msg.obj = new Command(payload, callback);
        if (delayMillis == 0) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }

    /**
     * A retry reposts the same code, arg1 and Command with one fewer retry. For example,
     * retryTimes 2 allows up to 3 attempts about 2 seconds apart before onError. With no retries
     * left, a null callback is not notified.
     */
    private void retryOrFail(Message msg, ZalriViaCallback callback, int errorCode, String message) {
        int retryTimes = msg.arg2;
        if (retryTimes > 0) {
            // A new Message is needed because the Looper recycles the one being handled once
            // handleMessage returns.
            Message retry = handler.obtainMessage(msg.what);
            retry.arg1 = msg.arg1;
            retry.arg2 = retryTimes - 1;
            retry.obj = msg.obj;
            handler.sendMessageDelayed(retry, 2000);
        } else if (callback != null) {
            callback.onError(errorCode, message);
        }
    }

    /**
     * Registered on each device by registerDevice; it changes no state itself and only turns
     * device events into messages, so they are handled in order on the handler thread.
     */
    private ZalriViaConnectAdapter connectListener = new ZalriViaConnectAdapter() {

        @Override
        public void onConnectFail(int errorCode, String message) {
            Message msg = handler.obtainMessage(MSG_CONNECT_FAILED);
            msg.arg1 = errorCode;
            msg.obj = message;
            handler.sendMessage(msg);
        }

        // Left empty because MSG_DEVICE_FOUND already notifies onConnecting.
        @Override
        public void onConnecting() {

        }

        @Override
        public void onConnectSuc() {
            handler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
        }

        @Override
        public void onDisConnect() {
            handler.sendEmptyMessage(MSG_DISCONNECTED);
        }

        @Override
        public void onPowerChange(boolean isLastBatty, int lastPower) {
            Message msg = handler.obtainMessage(MSG_POWER_CHANGED);
            // The flag goes into arg1 because Message has no boolean field; MSG_POWER_CHANGED
            // decodes it with arg1 == 0.
            msg.arg1 = isLastBatty ? 0 : -1;
            msg.arg2 = lastPower;
            handler.sendMessage(msg);
        }
    };
}
