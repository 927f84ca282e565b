/*
 * Queues read and write tasks for BLE devices and runs them one at a time on a Handler, connecting
 * a device first when it is not connected. read and write validate a CmdInfo, append it to
 * cmdQueue and post MSG_FILL_DATA; the handler sends or reads the head task, or starts a reconnect
 * through monitor and records that head as currentCmdInfo. Connection results return through the
 * IConnectCallback methods, and onSuccess/onFail let the device layer move the queue on. The
 * static connectionMap, mState, isConnecting and isInited are shared by all of these. init must
 * run before getContext, and nothing in the queue runs until monitor has been called once.
 */
package com.calsalio.bluetoothoperate.manager;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.common.BleExceptionCode;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.CmdIndexConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.proxy.IHetHistoryListener;
import com.calsalio.log.Logc;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 对蓝牙管理类的理解
 * 管理设备的连接和断开,从而实现对蓝牙设备数据的读写操作
 */


public class BluetoothDeviceManager implements IConnectCallback {

    /**
     * Application context stored by init; getContext throws NullPointerException until init has
     * run.
     */
    private Context context;

    /**
     * Static, so every caller shares one map keyed by MAC. An entry is added when a connect starts
     * and removed by disconnect(mac), or by the queue handler just before it reconnects a device
     * that is not connected. A key here therefore means a connect was started, not that the
     * device is connected.
     */
    private static HashMap<String, BluetoothDeviceState> connectionMap = new HashMap<>();

    /**
     * Set to the device of the most recent successful connection in onConnectSuccess.
     */
    private BaseBluetoothDevice baseBluetoothDevice; //用来读写数据，mState是用来维护ble和callback的状态信息
    /**
     * The state passed to the latest monitor call; the handler falls back to it, and
     * onConnectFailure and onDisconnect notify its callback even when another device caused the
     * event.
     */
    BluetoothDeviceState mState; //设备状态
    /**
     * FIFO task list whose head is index 0; read and write append to it, while the handler and
     * onConnectFailure remove from the head.
     */
    protected CopyOnWriteArrayList<CmdInfo> cmdQueue = new CopyOnWriteArrayList<>(); //读写队列，任务队列
    /**
     * True from the moment monitor starts a connect until a connect result or disconnect arrives.
     * While it is true the handler ignores MSG_FILL_DATA, so the queue restarts only when a
     * callback posts again.
     */
    boolean isConnecting = false; //是否在连接中
    /**
     * Set by the first monitor call that starts a connect and never cleared here; until then the
     * handler will not reconnect.
     */
    boolean isInited = false;
    private final int MSG_FILL_DATA = 1;
    Handler handler;
    /**
     * Queue head at the time the handler started a reconnect; onConnectFailure fails this task,
     * and onDisconnect clears it without notifying anyone.
     */
    public CmdInfo currentCmdInfo;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile BluetoothDeviceManager deviceManager;


    /**
     * 单例模式，获取BluetoothDeviceManager
     * @return
     */
    public static BluetoothDeviceManager getInstance() {
        if (deviceManager == null) {
            synchronized (BluetoothDeviceManager.class) {
                if (deviceManager == null) {
                    deviceManager = new BluetoothDeviceManager();
                }
            }
        }
        return deviceManager;
    }

    /**
     * The Handler binds to the Looper of the thread that first calls getInstance. That thread must
     * have a Looper, and every queued task is processed on it.
     */
    private BluetoothDeviceManager() {
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FILL_DATA && cmdQueue.size() > 0 && !isConnecting && mState != null) { //判断任务队列是否有任务，判断现在是否在连接中
                    // Checks the device of the head task's own MAC, falling back to the last
                    // monitored state when that MAC is not in connectionMap. Nothing runs until
                    // monitor has set mState.
                    String mac = connectionMap.containsKey(cmdQueue.get(0).getMac()) ? cmdQueue.get(0).getMac() : mState.getBaseBluetoothDevice().getMac();
                    if (isConnected(mac)) { //判断当前设备是否已连接
                        // The task is removed before dispatch. After dispatch nothing reposts, so
                        // the next task waits for onSuccess, onFail or another read/write.
                        CmdInfo info = cmdQueue.remove(0);//获取当前任务
                        BaseBluetoothDevice device = getDevice(mac);
                        if (info.isWrite()) { //判断是否要写数据
                            if (device != null) {
                                device.send(info); //进行写数据
                            }
                        } else {
                            if (device != null) {
                                device.read(info); //进行读数据
                            }
                        }
                    } else {
                        if (isInited) {
                            BluetoothDeviceState target = connectionMap.containsKey(mac) ? connectionMap.get(mac) : mState;
                            // The entry is removed first so that monitor finds the MAC absent and
                            // actually connects instead of only logging "device connected
                            // already".
                            connectionMap.remove(target.getBaseBluetoothDevice().getMac());
                            monitor(target); // 进行连接
                            // The head stays in the queue during the connect; onConnectSuccess
                            // reposts later so that this same task is dispatched.
                            currentCmdInfo = cmdQueue.get(0); //记录队列头部任务为当前任务
                        }
                    }
                }
            }
        };
    }

    /**
     * 初始化BluetoothDeviceManager
     * @param context
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        // PermissionCheck and ViseBluetooth receive the original context; only this class stores
        // the application context.
        PermissionCheck.init(context);
        ViseBluetooth.getInstance().init(context.getApplicationContext());
    }

    /**
     * 获取上下文对象
     * @return
     */
    public Context getContext() {
        if (context != null)
            return context;
        else
            throw new NullPointerException("Please init bluetooth sdk");
    }


    /**
     * 将写任务加入任务队列，并通知处理队列
     */
    public synchronized void write(CmdInfo cmdInfo) {
        // Throws NullPointerException when the mac or callback is null, before anything is queued;
        // unlike read, a cmd of 0 is accepted.
        cmdInfo.checkSendPacket();
        cmdInfo.setWrite(true);
        cmdQueue.add(cmdInfo);
        // Posts instead of running inline, so the task runs on the handler thread after any tasks
        // already queued.
        handler.sendEmptyMessage(MSG_FILL_DATA);
    }

    /**
     * 获取实时数据
     * @param mac
     * @param callback
     */
    public void getRealData(String mac, IBleCallback<HetOpenPlatformCmdInfo> callback) {

        HetOpenPlatformCmdInfo cmdInfo = new HetOpenPlatformCmdInfo(callback);
        cmdInfo.setMac(mac).setCmd(CmdIndexConstant.HET_COMMAND_GET_REAL_TIME_DATA_APP);
        write(cmdInfo);
    }

    /**
     * Skips the queue and goes straight to an already registered device. It silently does nothing
     * when the mac is null or not in connectionMap.
     */
    public void subscribe(CmdInfo cmdInfo) {

        if (cmdInfo.getMac() == null) {
            return;
        }

        // This local shadows the mState field.
        BluetoothDeviceState mState = BluetoothDeviceManager.connectionMap.get(cmdInfo.getMac());

        if (mState == null) {
            return;
        }

        mState.getBaseBluetoothDevice().subscribe(cmdInfo);
    }

    /**
     * 进行读数据
     * @param bInfo
     */
    public synchronized void read(CmdInfo bInfo) {
        // checkReadPacket also rejects cmd == 0; for example, a CmdInfo whose cmd was never set
        // throws here.
        bInfo.checkReadPacket();
        bInfo.setWrite(false);
        cmdQueue.add(bInfo);
        handler.sendEmptyMessage(MSG_FILL_DATA);
    }

    /**
     * 连接设备
     * @param state
     */
    public synchronized void monitor(BluetoothDeviceState state) {
        if (state == null)
            return;

        mState = state;
        // Throws NullPointerException when the state lacks a device or connect callback.
        mState.checkValid();
        // Only a MAC absent from connectionMap starts a connect, so a second monitor for the same
        // MAC only logs.
        if (!connectionMap.containsKey(state.getBaseBluetoothDevice().getMac())) {
            isConnecting = true;
            isInited = true;
            // The entry is registered before connect so that onConnectSuccess can look up this
            // state by the gatt device address.
            connectionMap.put(state.getBaseBluetoothDevice().getMac(), state);
            int connectOutTime = state.getConnectTimeOut();
            // A timeout of 0 means unset, so 20 * 1000 = 20000 is applied; any other value is
            // passed through unchanged.
            if (connectOutTime != 0) {
                ViseBluetooth.getInstance().setConnectTimeout(connectOutTime);
            } else {
                ViseBluetooth.getInstance().setConnectTimeout(20 * 1000);
            }
            // This manager is the connect callback, so results pass through it before reaching the
            // state's own callback.
            state.getBaseBluetoothDevice()
                    .setMaxReconnectTimes(state.getMaxReconnectTimes())
                    .setConnectStatusCallback(state.getConnectStatusCallback())
                    .connect(this);
        } else {
            Logc.d("device connected already");
        }
    }

    /**
     * 连接失败回调，通知当前任务失败并将其移出队列
     * @param exception
     */

    @Override
    public void onConnectFailure(BleException exception) {
        if (mState != null && mState.getConnectCallback() != null) {
            mState.getConnectCallback().onConnectFailure(exception);
        }
        // Reports CONNECT_ERR to the task that triggered the reconnect; for a history task with
        // cmd 49 the message reads "connect_error,49".
        if (currentCmdInfo != null) {
            if (currentCmdInfo.getBleTaskCallback() != null) {
                currentCmdInfo.getBleTaskCallback().onFailure(
                        new BleException(BleExceptionCode.CONNECT_ERR, "connect_error," + currentCmdInfo.getCmd()).setTag(currentCmdInfo));
            }

            if (currentCmdInfo.getReceivePacket() != null && currentCmdInfo.getReceivePacket() instanceof IHetHistoryListener) {
                ((IHetHistoryListener) currentCmdInfo.getReceivePacket()).onFail("connect_error," + currentCmdInfo.getCmd());
            }

            currentCmdInfo = null;
            // Drops whatever sits at index 0, which is currentCmdInfo as long as the queue head
            // has not changed since the reconnect began.
            if (cmdQueue.size() > 0) {
                cmdQueue.remove(0);
            }
        }
        isConnecting = false;
        // Reposts at once, so the next task runs, or another connect starts if its device is still
        // down.
        handler.sendEmptyMessage(MSG_FILL_DATA);
    }

    /**
     *连接成功回调 //发向回调，更新回调状态
     * @param gatt
     * @param type
     */

    @Override
    public void onConnectSuccess(BluetoothGatt gatt, int type) {
        // The state of the device that connected, which may not be the one monitored last.
        BluetoothDeviceState state = connectionMap.containsKey(gatt.getDevice().getAddress()) ? connectionMap.get(gatt.getDevice().getAddress()) : mState;
        // Forwards to the callback of the device that connected, looked up by the gatt address.
        if (state != null && state.getConnectCallback() != null) {
            state.getConnectCallback().onConnectSuccess(gatt, type);
        }

        baseBluetoothDevice = state.getBaseBluetoothDevice();

        isConnecting = false;
        // The queue resumes 2000 ms after a connection succeeds.
        handler.sendEmptyMessageDelayed(MSG_FILL_DATA, 2 * 1000);

    }

    /**
     * 连接断开，连接管理
     * @param mac
     */



    @Override
    public void onDisconnect(String mac) {
        // connectionMap is left untouched, so the handler later sees isConnected false and
        // reconnects by removing the entry and calling monitor again.
        isConnecting = false;
        if (mState != null && mState.getConnectCallback() != null) {
            mState.getConnectCallback().onDisconnect(mac);
        }
        currentCmdInfo = null;
    }


    /**
     * 延时处理下一个任务
     */
    public void onSuccess() {
        // Continues the queue 2000 ms after a task succeeds.
        handler.sendEmptyMessageDelayed(MSG_FILL_DATA, 2 * 1000);
    }

    /**
     * 立即处理下一个任务
     */

    public void onFail() {
        // Continues the queue at once after a task fails.
        handler.sendEmptyMessage(MSG_FILL_DATA);
    }

    /**
     * An unknown MAC does nothing; otherwise the device is disconnected and its entry removed, so
     * a later task for it starts a fresh connect.
     */
    public void disconnect(String mac) {
        BaseBluetoothDevice device = getDevice(mac);
        if (device != null) {
            device.disconnect();
            connectionMap.remove(mac);
        }
    }


    /**
     * Clears pending tasks and messages but leaves devices connected and connectionMap intact, so
     * the singleton stays usable.
     */
    public void onDestroy() {
        currentCmdInfo = null;
        if (cmdQueue != null)
            cmdQueue.clear();
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Marks each state that is not already DISCONNECT as DISCONNECT and calls its connect
     * callback's onDisconnect; it does not call device.disconnect or remove map entries.
     */
    public static void disConnectAll() {
        for (BluetoothDeviceState state : connectionMap.values()) {
            if (state.getState() != State.DISCONNECT) {
                state.setState(State.DISCONNECT);
                state.getConnectCallback().onDisconnect(state.getBaseBluetoothDevice().getMac());
            }
        }
    }


    /**
     * 获取设备电量
     * @param mac
     * @param bleTaskCallback
     */
    public void getBatteryLevel(String mac, IBleCallback<HetOpenPlatformCmdInfo> bleTaskCallback) {
        // Queued as a read; the battery command is non-zero, so checkReadPacket passes.
        HetOpenPlatformCmdInfo cmdInfo = new HetOpenPlatformCmdInfo(bleTaskCallback);
        cmdInfo.setMac(mac).setCmd(CmdIndexConstant.DeviceInfoConstant.HET_COMMAND_BATTERY);
        read(cmdInfo);
    }

    /**
     * 获取历史数据
     * @param bleTaskCallback
     */
    public void getHistoryData(String mac, IBleCallback<HetOpenPlatformCmdInfo> bleTaskCallback, IHetHistoryListener historyListener) {
        HetOpenPlatformCmdInfo cmdInfo = new HetOpenPlatformCmdInfo(bleTaskCallback);
        // The listener is stored as the receive packet so that onConnectFailure can report a
        // connect error to it through onFail.
        cmdInfo.setMac(mac).setCmd(CmdIndexConstant.HET_COMMAND_GET_HISTORY_DATA_APP).setReceivePacket(historyListener);
        write(cmdInfo);
    }


    /**
     * 获取设备连接
     * @param mac
     * @return
     */
    public BaseBluetoothDevice getDevice(String mac) {
        // Returns null for a MAC that has not been registered through monitor.
        if (connectionMap.get(mac) != null) {
            return connectionMap.get(mac).getBaseBluetoothDevice();
        }
        return null;
    }

    /**
     * 判断是否处于连接转态
     * @param mac
     * @return
     */
    public boolean isConnected(String mac) {
        BluetoothDeviceState cState = connectionMap.get(mac);
        // False for any MAC not in connectionMap, regardless of the device's real link state.
        return cState != null && cState.getBaseBluetoothDevice().isConnected();
    }

    /**
     * 获取设备时间
     * @param mac
     * @param bleTaskCallback
     */
    public void getDeviceTime(String mac, IBleCallback<HetOpenPlatformCmdInfo> bleTaskCallback) {
        HetOpenPlatformCmdInfo cmdInfo = new HetOpenPlatformCmdInfo(bleTaskCallback);
        cmdInfo.setMac(mac).setCmd(CmdIndexConstant.HET_COMMAND_GET_TIME_APP);
        write(cmdInfo);

    }
}
