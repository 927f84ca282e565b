/*
 * Runs one worker thread per device address, and that thread handles connection events, listener
 * changes and command requests in turn through a single Handler. Each request posts a
 * MSG_SEND_COMMAND message carrying a code and a CmdRequest. The handler connects on demand
 * through ZalriViaConnector and hands the request to the connected device's sendCommand. Connector
 * events are re-posted to the same thread and passed on to every registered
 * ZalriViaConnectAdapter. init must run before the first getInstance, and release ends the thread
 * and forgets the instance.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ZalriViaBleHelper {

    /**
     * Set once by init and passed to every connector created later, so a helper created before
     * init receives null.
     */
    private static Context appContext;
    private HandlerThread thread;
    private Handler handler;
    private ZalriViaConnector connection;
    /**
     * Set by release before MSG_RELEASE is queued, so connection events and commands already
     * waiting in the queue are ignored instead of reaching listeners.
     */
    private boolean released;
    private String address;
    private static final String TAG = "ZalriViaBleHelper";
    /**
     * Touched only on the handler thread, through the posted add and remove tasks and the dispatch
     * loops, so iteration and changes never overlap.
     */
    private Map<String, ZalriViaConnectAdapter> listeners = new HashMap<>();
    private static Map<String,ZalriViaBleHelper> instances =
            new HashMap<>();



    /**
     * An unlocked lookup comes first, then a recheck under the class lock, so two first requests
     * for one address do not both create a helper and a thread.
     */
    public static ZalriViaBleHelper getInstance(String address) {
        ZalriViaBleHelper helper = instances.get(address);
        if (helper != null) {
            return helper;
        }
        synchronized (ZalriViaBleHelper.class) {
            helper = instances.get(address);
            if (helper == null) {
                helper = new ZalriViaBleHelper(address);
                instances.put(address,helper);
            }
            return helper;
        }
    }


    /**
     * Pairs a command's extra data with its callback so both fit in one Message.obj.
     */
    private class CmdRequest{
        public Object payload;
        public ZalriViaCallback listener;

        public CmdRequest(Object payload, ZalriViaCallback listener) {
            this.payload = payload;
            this.listener = listener;
        }
    }

    private final static int MSG_CONNECT_SUCCESS = 5;
    private final static int MSG_CONNECT_FAIL = 6;
    private final static int MSG_DISCONNECT = 7;
    private final static int MSG_RELEASE = 8;
    private final static int MSG_POWER_CHANGE = 9;
    private final static int MSG_SEND_COMMAND = 10;


    private ZalriViaBleHelper(String address ) {
        this.address = address;
        // The handler is built before the connector, so the connector's callbacks, which post to
        // it, find it set.
        initHandler();
        connection = new ZalriViaConnector(appContext, address, new ZalriViaConnectAdapter() {
            @Override
            public void onConnecting() {
            }

            @Override
            public void onConnectFail(int errCode, String errMsg) {
                Message msg = handler.obtainMessage(MSG_CONNECT_FAIL);
                msg.arg1 = errCode;
                msg.obj = errMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void onConnectSuc() {
                handler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
            }

            @Override
            public void onDisConnect() {
                handler.sendEmptyMessage(MSG_DISCONNECT);
            }

            @Override
            public void onPowerChange(boolean lowPower, int power) {
                Message msg = handler.obtainMessage(MSG_POWER_CHANGE);
                // Low power travels as arg1 0, otherwise -1, with the level in arg2. The handler
                // turns arg1 == 0 back into the flag, so a low-power event at level 12 arrives as
                // onPowerChange(true, 12).
                msg.arg1 = lowPower ? 0 : -1;
                msg.arg2 = power;
                handler.sendMessage(msg);
            }
        });

    }



    public static void init(Context context) {
        appContext = context.getApplicationContext();



    }

    private void initHandler() {
        thread = new HandlerThread("ZalriViaBleHelper");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CONNECT_SUCCESS:
                        if (released) {
                            return;
                        }
                        for (ZalriViaConnectAdapter l : listeners.values()){
                            l.onConnectSuc();
                        }
                        break;
                    case MSG_CONNECT_FAIL:
                        break;
                    case MSG_DISCONNECT:
                        if (released) {
                            return;
                        }
                        for (ZalriViaConnectAdapter l : listeners.values()){
                            l.onDisConnect();
                        }
                        break;
                    case MSG_RELEASE:
                        // Disconnects and then quits this thread's looper; messages still queued
                        // behind it are discarded.
                        disconnect();
                        handler.getLooper().quit();
                        break;
                    case MSG_POWER_CHANGE:
                        if (released) {
                            return;
                        }
                        for (ZalriViaConnectAdapter l : listeners.values()){
                            l.onPowerChange(msg.arg1 == 0, msg.arg2);
                        }
                        break;
                    case MSG_SEND_COMMAND:
                        if (released) {
                            return;
                        }
                        CmdRequest taskObj = (CmdRequest) msg.obj;
                        ZalriViaCallback listener = taskObj.listener;
                        // Connecting happens inside the handler, so later requests wait in the
                        // queue until this attempt returns.
                        if (!connection.isConnected()) {
                            for (ZalriViaConnectAdapter l: listeners.values()){
                                l.onConnecting();
                            }
                            boolean success = connection.connect();
                            if (!success) {
                                for (ZalriViaConnectAdapter l :listeners.values()) {
                                    // Listeners get a fixed -1 code, while the request's own
                                    // callback gets the connector's error code and message.
                                    l.onConnectFail(-1, "连接失败");
                                }
                                Log.e(TAG, "连接失败：" + connection.getErrorCode() + "," + connection.getErrorMessage());
                                if (listener != null) {
                                    listener.onError(connection.getErrorCode(), connection.getErrorMessage());
                                }
                            } else {
                                if (connection.getDevice() != null) {
                                    connection.getDevice().sendCommand(msg.arg1, listener, taskObj.payload);
                                }
                            }
                        } else {
                            if (connection.getDevice() != null) {
                                connection.getDevice().sendCommand(msg.arg1, listener, taskObj.payload);
                            }
                        }


                        break;
                }
            }
        };
    }

    public void release() {
        // Only the first call after creation queues MSG_RELEASE and removes the map entry, because
        // thread is then cleared; later calls just set released again.
        released = true;
        if (thread != null) {
            instances.remove(address);
            thread = null;
            handler.sendEmptyMessage(MSG_RELEASE);
        }
    }

    public void addListener(final String tag, final ZalriViaConnectAdapter listener){
        // The listener is added only when the posted task runs, so events already queued ahead of
        // it are not delivered to it; a tag already present is replaced.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.put(tag, listener);
            }
        });
    }

    public void removeListener(final String tag){
        handler.post(new Runnable() {
            @Override
            public void run() {
                listeners.remove(tag);
            }
        });
    }

    //获取历史数据
    public void requestHistoryData(ZalriViaCallback listener, int token) {
        Log.e(TAG, "发送获取历史数据命令");
        enqueueCommand(49, null, listener, token);
    }

    //清除历史数据
    public void clearHistoryData(ZalriViaCallback listener, int token){
        Log.e(TAG, "发送清除历史数据命令");
        enqueueCommand(53, null, listener, token);
    }

    //获取实时数据
    public void requestRealTimeData(ZalriViaCallback listener, int token) {
        Log.e(TAG, "发送获取实时数据命令");
        enqueueCommand(55, null, listener, token);
    }

    //升级：握手成功后断开连接，25秒后发送升级命令
    public void startUpgradeLong(final String version, final File file, final ZalriViaCallback listener, int token){
        // The caller's listener sees handshake errors but not the handshake result. After code 57
        // completes, the connection is dropped and code 3 with the file is posted 25000 ms later.
        // If the connection is still down at that point, the handler reconnects before sending.
        Log.e(TAG, "发送升级命令_step1");
        enqueueCommand(57, version, new ZalriViaCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (listener != null){
                    listener.onError(errCode,errMsg);
                }
            }

            @Override
            public void onComplete(byte[] rspData) {
                Log.e(TAG, "发送升级命令_step2");
                disconnect();
                postCommand(3, file, listener, token, 25000);
            }
        }, token);
    }

    /**
     * 断开设备连接
     */
    private void disconnect() {
        Log.e(TAG, "断开设备连接");
        connection.disconnect();
    }

    //发送握手请求
    public void sendUpgradeHandshake(final String version, final ZalriViaCallback listener, int token){
        Log.e(TAG, "发送升级握手命令");
        enqueueCommand(57, version, listener, token);
    }

    //升级：握手成功后100毫秒发送升级命令
    public void startUpgradeShort(final String version, final File file, final ZalriViaCallback listener, int token){
        // Same as the long path, except the connection stays up and code 3 follows the completed
        // handshake by 100 ms.
        Log.e(TAG, "发送升级命令_step1");
        enqueueCommand(57, version, new ZalriViaCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (listener != null){
                    listener.onError(errCode,errMsg);
                }
            }

            @Override
            public void onComplete(byte[] rspData) {
                Log.e(TAG, "发送升级命令_step2");
                postCommand(3, file, listener, token, 100);
            }
        }, token);
    }

    private void enqueueCommand(int cmdType, Object extra, ZalriViaCallback listener, int token){
            postCommand(cmdType, extra, listener, token, 0);
    }

    private void postCommand(int cmdType, Object extra, ZalriViaCallback listener, int token, int delay){
        // delay is in milliseconds and 0 sends immediately; the token travels as arg2.
        Message msg = handler.obtainMessage(MSG_SEND_COMMAND);
        msg.arg1 = cmdType;
        msg.arg2 = token;
        msg.obj = new CmdRequest(extra, listener);
        if (delay == 0){
            handler.sendMessage(msg);
        }else {
            handler.sendMessageDelayed(msg, delay);
        }
    }
}
