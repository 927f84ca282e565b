/*
 * Connects the device described by the DeviceBean over Bluetooth LE through a
 * BluetoothDeviceStateManager, sends commands to it, and passes its events to the base class's
 * onDeviceDataListener. onInit keeps a clone of the config and its data converter, then may start
 * the manager twice: once when a converter is present, and again after the first protocol bean's
 * product version is written into the config. onSend turns String payloads into bytes with the
 * converter and sends to the bean's MAC address. It reports send failures as code -2 for an
 * EncodeException and -1 otherwise. The observer drops online and reconnect events for other MACs
 * and forwards receive, power, ready and error events tagged with a DevType.
 */
package com.calsalio.device.sdk;

import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.IDataConverter;
import com.calsalio.device.logic.control.callback.SendListener;
import com.calsalio.device.logic.control.manager.BluetoothDeviceStateManager;
import com.calsalio.device.logic.control.manager.ob.IBleDeviceObserver;
import com.calsalio.device.sdk.base.DeviceControlSDK;
import com.calsalio.device.sdk.bean.BleRecvData;
import com.calsalio.device.sdk.bean.DevBleData;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.callback.OnSendListener;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;

import java.util.List;

/**
 * ===============Description===============
 * 蓝牙
 * =========================================
 */

public class BleDeviceControlSDK extends DeviceControlSDK<DevBleData, BleConfig> {
    /**
     * Replaced on every onBleInit and null until the first one, which is why onSend and
     * isDeviceAlready check it.
     */
    private BluetoothDeviceStateManager bluetoothDeviceStateManager;
    /**
     * Read from the caller's config in onInit. When it is non-null, String payloads in onSend are
     * converted to bytes, and the manager is started before the protocol is read.
     */
    private IDataConverter dataConverter;
    /**
     * The config the manager is started with, obtained through clone() in onInit; only this object
     * receives the data version below.
     */
    private BleConfig config;

    public BleDeviceControlSDK(DeviceBean bean) {
        super(bean);
    }

    /**
     * Each call builds a fresh manager, starts its service and registers the observer; the earlier
     * manager's service is stopped first.
     */
    private void onBleInit(BleConfig config) {
        if (null != bluetoothDeviceStateManager) {
            bluetoothDeviceStateManager.stopBleService();
        }
        bluetoothDeviceStateManager = new BluetoothDeviceStateManager();
        bluetoothDeviceStateManager.startBleService(config);
        bluetoothDeviceStateManager.registerObserver(bleDeviceObserver);
    }

    @Override
    protected boolean isDeviceAlready() {
        // False before any manager exists. After that it depends only on what the manager reports,
        // even after onRelease has stopped its service.
        return bluetoothDeviceStateManager != null && bluetoothDeviceStateManager.getConnected();
    }

    @Override
    protected void onRelease() {
        // If init never built a manager there is nothing to stop; the reference is kept after
        // stopping.
        if (null != bluetoothDeviceStateManager) {
            bluetoothDeviceStateManager.stopBleService();
        }

    }

    @Override
    protected void onInit(BleConfig config, DeviceJsonBean bean, boolean isUdp) {
        this.dataConverter = config.getDataConverter();
        this.config = config.clone();

        // With a converter, the manager starts at once with a config that has no data version yet;
        // the protocol branch below may stop it and start a new one.
        if (null != dataConverter) {
            onBleInit(this.config);
        }

        //获取数据模型
        if (null != bean) {
            ProtocolDataModel model = bean.getProtocolDataModel();
            // Without a protocol model, the listener gets -4 and the manager is not restarted, so
            // only the converter-driven start (if any) is active.
            if (null == model) {
                if (null != onDeviceDataListener) {
                    onDeviceDataListener.onDeviceException(-4, new Exception("no xml protocol!"));
                }
            } else {
                List<ProtocolBean> list = model.getList();
                if (null != list && list.size() > 0) {
                    // Only the first bean's product version is used; for a list of two beans, the
                    // second is ignored.
                    ProtocolBean modelBean = list.get(0);
                    this.config.setDataVersion(modelBean.getProductVersion());
                    // Restarts so the running manager holds the config with the data version;
                    // onBleInit stops the earlier service first.
                    onBleInit(this.config);
                } else {
                    if (null != onDeviceDataListener) {
                        onDeviceDataListener.onDeviceException(-4, new Exception("no xml protocol!"));
                    }
                }
            }
        } else {
            // A null bean is also reported as -4, with a different message from the missing-model
            // cases.
            if (null != onDeviceDataListener) {
                onDeviceDataListener.onDeviceException(-4, new Exception("error on get xml protocol!"));
            }
        }

    }

    @Override
    protected void onSend(final DevBleData jsonData, final OnSendListener sendListener) {
        // A null payload is dropped without calling sendListener.
        if (null == jsonData) {
            return;
        }
        int cmd = jsonData.getCmd();
        Object objData = jsonData.getData();

        // Only String payloads are converted; any other object, or a String when there is no
        // converter, is sent unchanged.
        if (objData instanceof String && null != dataConverter) {
            objData = dataConverter.convertToBytes((String) objData);
        }

        try {
            // Before any onBleInit ran (no converter and no usable protocol), a send is only
            // logged and sendListener never hears back.
            if (null == bluetoothDeviceStateManager) {
                Logc.i("Should not control before init completely!");
            } else {
                bluetoothDeviceStateManager.send(cmd,
                        objData,
                        bean.getMacAddress(),
                        new SendListener() {
                            @Override
                            public void onSendSuccess(int id, Object o) {
                                if (null != sendListener) {
                                    sendListener.onSucess();
                                }
                                Logc.i("onSendSuccess");
                            }

                            @Override
                            public void onSendFailed(int id, Object o, Throwable e) {
                                if (null != sendListener) {
                                    // Encoding failures get -2; every other failure, including a
                                    // null throwable, gets -1.
                                    if (e instanceof EncodeException) {
                                        sendListener.onFailed(-2, e);
                                    } else {
                                        sendListener.onFailed(-1, e);
                                    }
                                }
                                Logc.i("onSendFailed:" + e);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registered on every manager that onBleInit creates. All callbacks report through the base
     * class's onDeviceDataListener.
     */
    private IBleDeviceObserver bleDeviceObserver = new IBleDeviceObserver() {
        @Override
        public void onDeviceOnlineListener(boolean isOnline, String devMac) {

            String macAddress = "";
            // Events for other devices are ignored; the MAC compare ignores case, so "aa:bb"
            // matches "AA:BB".
            if (!TextUtils.isEmpty(devMac) && bean.getMacAddress()
                    .equalsIgnoreCase(devMac)) {
                if (isOnline) {
                    macAddress = "[" + devMac + "] 设备在线";
                } else {
                    macAddress = "[" + devMac + "]sheb离线";
                }
                Logc.print(macAddress);
                // With a listener, true goes to onDeviceOnLine and false to onDeviceOffLine;
                // without one, only the log line is written.
                if (isOnline && null != onDeviceDataListener) {
                    onDeviceDataListener.onDeviceOnLine();
                } else if (null != onDeviceDataListener) {
                    onDeviceDataListener.onDeviceOffLine();
                }
            }

        }

        @Override
        public String getTargetDeviceMacAddress() {
            // With no bean, the target MAC is null.
            if (null == bean) {
                return null;
            }
            return bean.getMacAddress();
        }

        @Override
        public void onReceive(int cmd, byte[] cmdContent, String extra) {
            // This and the next three forwarders drop the event when no listener is set.
            if (null == onDeviceDataListener) {
                return;
            }
            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_DATA, new BleRecvData(cmd, cmdContent, extra));
        }

        @Override
        public void onPower(int value) {
            if (null == onDeviceDataListener) {
                return;
            }
            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_ONPOWER, value);
        }

        @Override
        public void onDeviceReady(String devMac) {
            if (null == onDeviceDataListener) {
                return;
            }
            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_READY, devMac);
        }

        @Override
        public void onDeviceError(String devMac) {
            if (null == onDeviceDataListener) {
                return;
            }
            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_ERR, devMac);
        }

        @Override
        public void onDeviceReconnect(String devMac) {
            // A reconnect for this device is reported as exception code -5 whose message is the
            // "[mac:重连]" text; with no listener, nothing is logged either.
            if (!TextUtils.isEmpty(devMac) && bean.getMacAddress()
                    .equalsIgnoreCase(devMac)) {
                if (null != onDeviceDataListener) {
                    String macAddress = "[" + devMac + ":重连]";
                    Logc.print(macAddress);
                    onDeviceDataListener.onDeviceException(-5, new Exception(macAddress));
                }
            }
        }
    };

}
