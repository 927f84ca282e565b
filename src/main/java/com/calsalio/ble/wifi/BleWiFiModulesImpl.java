/*
 * Sets up a Wi-Fi device over Bluetooth LE: it finds matching devices, sends them the router's
 * SSID and password, and hands the result to registration. startConfig checks for BLE and starts a
 * scan, or opens ShadowBleActivity when Bluetooth is off; onBlePermissionResult can also start the
 * scan. During the scan, each matching device is reported once through onModuleDiscover and kept
 * in discoverHashtable under its upper-case MAC. connect stops the scan, builds a frame with a
 * fresh bind code, and connects, retrying on every failure. It then waits for notifications on the
 * read characteristic. A two-byte reply triggers the paced, piece-by-piece write of the frame. A
 * longer reply carries the device MAC and starts BleWiFiRegisterApi. release undoes everything,
 * including pending retries.
 */
package com.calsalio.ble.wifi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.ble.wifi.api.BleWiFiRegisterApi;
import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.ble.wifi.ui.ShadowBleActivity;
import com.calsalio.ble.wifi.util.BleUtils;
import com.calsalio.ble.wifi.util.Util;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.model.BluetoothLeDeviceStore;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.mode.DataInfo;
import com.calsalio.communitybase.ConfigModuleBase;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

public class BleWiFiModulesImpl extends ConfigModuleBase {
    private BleWiFiRegisterApi wiFiRegisterApi;//蓝牙wifi绑定注册
    private PeriodScanCallback periodScanCallback;
    /**
     * 100 000 ms, so the scan runs for 100 seconds before scanTimeout fires.
     */
    public static final int BLE_TIME_OUT = 1000 * 100; //蓝牙扫描超时
    /**
     * Delay in milliseconds between a failed connection and the next attempt; attempts keep coming
     * until release removes the pending posts from handler.
     */
    public static final int RE_CONN_TIME = 3000; //重试连接时间
    private IConnectCallback connectCallback;
    /**
     * Keyed by upper-case MAC, so each device is reported once per scan session. It is emptied by
     * release and after registration starts. If it is still empty when the scan times out, failure
     * 16 is reported.
     */
    private Hashtable<String, ModuleBean> discoverHashtable = new Hashtable<>();
    private Activity activity;
    /**
     * Bound to the main looper, so reconnect attempts run on the main thread. Because every
     * delayed task goes through this one handler, release can cancel them all with
     * removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static final String SERIAL_DATA_SERVICE_UUID = "0000D001-0000-1000-8000-00805F9B34FB";//蓝牙透传服务uuid
    public static final String WRITE_CHARACTERISTIC_UUID = "00000001-0000-1000-8000-00805F9B34FB";//发送蓝牙透传特征值
    public static final String READ_CHARACTERISTIC_UUID = "00000002-0000-1000-8000-00805F9B34FB";//接收蓝牙透传特征值

    /**
     * Drains the queue on its own thread, writing one piece per iteration. The loop does not wait
     * for a write's callback before polling the next piece, so the one-second sleep is the only
     * spacing between writes. A write failure reports state 18 and releases the whole session, but
     * it does not stop the loop from polling the pieces still queued.
     */
    private void belSendPiecePack(final Queue<DataInfo> dataInfoQueue) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!dataInfoQueue.isEmpty()) {
                    ViseBluetooth.getInstance().writeCharacteristic(dataInfoQueue.poll().getData(), new IBleCallback<BluetoothGattCharacteristic>() {
                        @Override
                        public void onFailure(BleException exception) {
                            Logc.info("uu===蓝牙发送0x0090数据失败:" + exception.getDescription());
                            if (onModuleRegisterListener != null) {
                                onModuleRegisterListener.onRegiterState(18,exception.getDescription());
                            }
                            release();
                        }

                        @Override
                        public void onSuccess(BluetoothGattCharacteristic data, int status) {
                            Logc.info("uu===蓝牙发送0x0090数据成功 包数:" + dataInfoQueue.size());
                            // The callback may run after later pieces were polled, so this size
                            // counts the pieces not yet taken at that moment.
                            if (dataInfoQueue.size() > 0) {
                                Logc.info("uu===分包发送:" + dataInfoQueue.size());
                            }
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 过滤获取的蓝牙设备
     */
    private void filterBleDev(BluetoothLeDevice device) {
        List<BelDetailBean> belDetailBeens = new ArrayList<>();
        if (device != null && device.getDevice()!=null) {
            byte[] scanRecord = null;
            // The raw scan record is parsed only for module id 64, which is the id getModuleId
            // returns, so it is always supplied for this class's own moduleBean.
            if(moduleBean != null && moduleBean.getModuleId()== 64){
                scanRecord = device.getScanRecord();
            }

            BelDetailBean belDetailBean = new BelDetailBean().parse(device.getDevice(), device.getRssi(),scanRecord);

            // This is the second check a device passes; startscan has already applied
            // BleUtils.onFilter before calling this method.
            if (BleUtils.parseDeviceType(belDetailBean, belDetailBean.getName(), moduleBean)) {
                belDetailBeens.add(belDetailBean);
                if (belDetailBean == null){
                    return;
                }

                // each device gets its own copy of moduleBean, so a later device does not
                // overwrite the MAC and module of one already reported.
                ModuleBean bean = moduleBean.clone();
                BleUtils.parseData(belDetailBean, bean);
                // Upper-casing the key makes the same MAC in either letter case count as one
                // device, so it is reported only once.
                String mac = bean.getDevMacAddr().toUpperCase();
                if (!discoverHashtable.containsKey(mac)) {
                    discoverHashtable.put(bean.getDevMacAddr().toUpperCase(), bean);
                    if (onModuleConfigListener != null) {
                        onModuleConfigListener.onModuleDiscover(bean);
                    }
                }
            }

        }

    }

    /**
     * 开始扫描
     */
    private void startscan() {
        UUID[] serviceUuids = {UUID.fromString(SERIAL_DATA_SERVICE_UUID)};

        // Collects the devices that pass onFilter; it is read here only to log how many there are.
        final BluetoothLeDeviceStore bluetoothLeDeviceStore = new BluetoothLeDeviceStore();
        ViseBluetooth.getInstance().setScanTimeout(BLE_TIME_OUT);

        periodScanCallback = new PeriodScanCallback() {
            @Override
            public void onDeviceFound(BluetoothLeDevice device) {
                if(bluetoothLeDeviceStore != null && device != null) {
                    byte[] scanRecord = null;
                    if(moduleBean != null && moduleBean.getModuleId()== 64){
                        scanRecord = device.getScanRecord();
                        if(!TextUtils.isEmpty(device.getName())){
                            Logc.d("uu onDeviceFound ScanRecord:"+device.getName()+","+Util.toHexString(scanRecord));
                        }
                    }

                    BelDetailBean belDetailBean = new BelDetailBean().parse(device.getDevice(), device.getRssi(), scanRecord);
                    // A device that fails onFilter is neither stored nor reported, but it is still
                    // logged below when it has a name.
                    boolean onFilter = BleUtils.onFilter(belDetailBean, moduleBean);
                    if(onFilter){
                        bluetoothLeDeviceStore.addDevice(device);
                        filterBleDev(device);
                    }
                    if(!TextUtils.isEmpty(device.getName())){
                        Logc.d("uu#### BleDevice.onDeviceFound:"+device.getName()+","+device.getAddress()+" filter:"+onFilter+" list:"+bluetoothLeDeviceStore.getDeviceList().size());
                    }

                }
            }

            @Override
            public void onScanFail(String msg) {
                Logc.d(msg);
            }

            @Override
            public void scanTimeout() {
                // 扫描超时仍未发现设备则通知失败
                if(onModuleConfigListener != null && discoverHashtable.size() <=0){
                    Logc.d("uu#### notifyDevice.discoverHashtable is empty");
                    onModuleConfigListener.onMuduleConfigFailed(16,"discoverHashtable is empty");
                }
            }
        };
        ViseBluetooth.getInstance().startScan(periodScanCallback);
    }

    /**
     * Returns 0 once a connection attempt is started, 1 when moduleBean, its module, or its router
     * WiFiBean is missing, and 2 when the module is not a BelDetailBean.
     */
    @Override
    protected int connect(final ModuleBean moduleBean) {

        if(moduleBean == null){
            Logc.info("ModuleBean is null");
            return 1;
        }
        Object module = moduleBean.getModule();
        if(module == null){
            Logc.info("getModule is null");
            return 1;
        }
        if(module instanceof BelDetailBean) {

            final BelDetailBean belDetailBean = (BelDetailBean) module;
            // The bind code is stored on moduleBean before the frame is built. Registration later
            // reads the same moduleBean, so it sees the code that was sent to the device.
            final String bindCode = NetworkUtils.randomId();
            moduleBean.setBindCode(bindCode);
            WiFiBean wiFiBean = moduleBean.getRouterWiFi();
            if(wiFiBean == null){
                Logc.info("WiFiBean is null");
                return 1;
            }
            // Scanning is stopped before connecting. Nulling the callback also makes a later
            // stopConfig a no-op.
            if (periodScanCallback != null) {
                ViseBluetooth.getInstance().stopScan(periodScanCallback);
                periodScanCallback = null;
            }

            if(onModuleRegisterListener != null){
                onModuleRegisterListener.onRegiterState(22,"dev bindding info...");
            }
            // Built once, so every reconnect attempt sends the same bind code and credentials.
            final byte[] buff = NetworkUtils.buildFrame(activity,null, (short) 0, bindCode,wiFiBean.getSsid(), wiFiBean.getPassword(), (byte) moduleBean.getHostType());
            final ViseBluetooth viseBluetooth = ViseBluetooth.getInstance();
            // 20 000 ms, a 20-second limit on each connection attempt.
            viseBluetooth.setConnectTimeout(20000);
            connectCallback = new IConnectCallback() {
                @Override
                @TargetApi(18)
                public void onConnectFailure(BleException exception) {
                    if (exception != null) {
                        exception.printStackTrace();
                        Logc.info("uu ############### 蓝牙连接失败 " + exception.getDescription());
                    }
                    Logc.info("#############blegatt:" + viseBluetooth.getBluetoothGatt());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Closing before reconnecting drops the failed GATT before a new one
                            // is opened. Passing the same connectCallback makes retries repeat on
                            // every failure.
                            viseBluetooth.close();
                            viseBluetooth.connect(belDetailBean.getDev(),false, connectCallback);
                        }
                    },RE_CONN_TIME);

                }

                @Override
                public void onConnectSuccess(BluetoothGatt gatt, int status) {
                    Logc.info("uu===蓝牙连接成功");
                    // Notifications are set up only on API 18 or higher; on lower levels a
                    // successful connection does nothing further.
                    if (Build.VERSION.SDK_INT >= 18) {
                        // Selects the read characteristic and the descriptor that
                        // enableCharacteristicNotification below uses to switch on its
                        // notifications.
                        ViseBluetooth.getInstance().withUUIDString(SERIAL_DATA_SERVICE_UUID, READ_CHARACTERISTIC_UUID, "00002902-0000-1000-8000-00805f9b34fb");
                        IBleCallback<byte[]> callbackAction = new IBleCallback<byte[]>() {
                            @Override
                            public void onFailure(BleException exception) {
                                Logc.info("uu ############### 蓝牙接收0xA090失败 " + exception.getDescription());
                                if (onModuleRegisterListener != null) {
                                    onModuleRegisterListener.onRegiterState(17, exception.getDescription());
                                }
                                release();

                            }

                            @Override
                            public void onSuccess(byte[] b, int status) {
                                // A two-byte notification is the cue to send the credentials.
                                // Writes must go to the write characteristic, so that one is
                                // selected before the frame is assembled.
                                if (b.length == 2 ) {
                                    ViseBluetooth.getInstance().withUUIDString(SERIAL_DATA_SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, null);

                                    //正式组包
                                    HetCmdAssemble hetCmdAssemble = new HetCmdAssemble();
                                    hetCmdAssemble.setData(buff);
                                    hetCmdAssemble.setCommandFlag(new byte[]{0x00, (byte) 0x90});
                                    // The frame is wrapped with command flag 0x00 0x90 into the
                                    // full packet that is then split and queued.
                                    byte[] bytes = hetCmdAssemble.assembleCommand();
                                    // 数据中含有WiFi密码，只记录长度
                                    Logc.d("uu===蓝牙准备发送数据:" + bytes.length);
                                    Logc.d("uu===蓝牙准备发送数据(body):" + buff.length);


                                    // BleUtils.splitPacketFor20Byte cuts the assembled packet into
                                    // a queue of pieces, which belSendPiecePack writes one by one.
                                    final Queue<DataInfo> dataInfoQueue = BleUtils.splitPacketFor20Byte(bytes);
                                    belSendPiecePack(dataInfoQueue);
                                } else if (b.length > 7 && b.length >= 6 + 6) {
                                    // 第6~11字节为设备mac
                                    byte[] buffmac = new byte[6];
                                    System.arraycopy(b, 6, buffmac, 0, 6);
                                    String mac = NetworkUtils.toHex(buffmac);
                                    Logc.info("uu===蓝牙 收到0xA090数据:" +NetworkUtils.toSpacedHex(b) + " mac:" + mac);
                                    if (onModuleRegisterListener != null) {
                                        onModuleRegisterListener.onRegiterState(23, "dev bindding info...");
                                    }
                                    // The MAC is set before onRegister so that registration
                                    // receives it together with the bind code.
                                    moduleBean.setDevMacAddr(mac);
                                    wiFiRegisterApi = new BleWiFiRegisterApi(onModuleRegisterListener,httpApi);
                                    wiFiRegisterApi.onRegister(moduleBean);
                                    // Registration has taken over at this point, so Bluetooth
                                    // state and the discovered devices are cleared.
                                    ViseBluetooth.getInstance().clear();
                                    discoverHashtable.clear();
                                }

                            }
                        };
                        // Registers the handler on the characteristic selected above, then turns
                        // notifications on. Replies from the device reach callbackAction this way.
                        viseBluetooth.addDataCallBack(viseBluetooth.getCharacteristic(), callbackAction);
                        viseBluetooth.enableCharacteristicNotification(callbackAction, false);
                    }
                }

                @Override
                public void onDisconnect(String msg) {
                    Logc.d("uu############### 蓝牙断开");
                }
            };
            // This is the first attempt; any later attempts come from onConnectFailure.
            viseBluetooth.connect(belDetailBean.getDev(),false, connectCallback);
        }else{
            Logc.info("BelDetailBean  CASTERROR");
            return 2;
        }
        return 0;
    }

    @Override
    public void onBlePermissionResult(int i, String msg) {
        // 0 starts the scan; 12, 14 and 15 are passed on as configuration failures; any other code
        // is ignored.
        if (i == 0) {
            startscan();
        } else if (i == 14) {
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onMuduleConfigFailed(i, msg);
            }
        } else if (i == 12) {
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onMuduleConfigFailed(i, msg);
            }
        } else if (i == 15) {
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onMuduleConfigFailed(i, msg);
            }

        }
    }

    /**
     * 停止扫描、断开蓝牙连接并做相关清理操作
     */
    @Override
    public void release() {
        stopConfig();
        // Cancelling pending posts before disconnecting stops a queued reconnect from opening a
        // new connection after release.
        handler.removeCallbacksAndMessages(null);
        ViseBluetooth.getInstance().disconnect();
        if(wiFiRegisterApi != null) {
            wiFiRegisterApi.release();
        }
        ViseBluetooth.getInstance().clear();
        discoverHashtable.clear();
    }

    @Override
    public int startConfig(Activity activity, Object obj) {
        this.activity = activity;
        //检测权限
        PermissionCheck.init(activity);
        // Without BLE support this returns 12 and nothing is started. Otherwise it returns 0,
        // whether or not Bluetooth was already on.
        if (BleUtil.isSupportBle(activity)) {
            boolean onBlue = BleUtil.isBleEnable(activity);
            if (onBlue) {
                ViseBluetooth.getInstance().init(activity);
                startscan();
            } else {
                // When Bluetooth is off, no scan starts here; ShadowBleActivity is launched with
                // this module's id instead.
                Intent intent = new Intent();
                intent.setClass(activity, ShadowBleActivity.class);
                intent.putExtra("moduleId", getModuleId());
                activity.startActivity(intent);

            }
            return 0;
        } else {
            Logc.d("本机没有找到蓝牙硬件或驱动");
            return 12;
        }

    }


    @Override
    public void stopConfig() {
        // connect sets periodScanCallback to null, so once a connection has started this does
        // nothing.
        if (periodScanCallback != null) {
            ViseBluetooth.getInstance().stopScan(periodScanCallback);
        }
    }

    @Override
    public int getInterval() {
        return 0;
    }

    @Override
    public int getModuleId() {
        // This value matches the module id check in filterBleDev and startscan, which decides
        // whether scan records are parsed.
        return 64;
    }


}
