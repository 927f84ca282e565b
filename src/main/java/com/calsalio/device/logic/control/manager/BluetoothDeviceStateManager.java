/*
 * Manages one Bluetooth LE device. It connects to the device, sends commands to it, turns its
 * replies into JSON and passes connection, data, power and error events to the observers inherited
 * from DeviceObservable. startBleService fills in a BleConfig and calls config. config subscribes
 * to two device notifications and hands the device state to the shared BluetoothDeviceManager.
 * After that, each send goes through send(CmdInfo), which encodes String parameters and chooses
 * read or write. Replies come back through writeCallback. It converts the reply, calls dispatch
 * and completes the SendListener waiting for that command.
 */
package com.calsalio.device.logic.control.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.IConnectCallback;
import com.calsalio.bluetoothbase.callback.IDeviceConnectCallback;
import com.calsalio.bluetoothbase.common.BleExceptionCode;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.manager.model.BluetoothDeviceState;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.proxy.IHetHistoryListener;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.SendListener;
import com.calsalio.device.logic.control.manager.ob.DeviceObservable;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.util.ArrayList;
import java.util.Iterator;

import rx.functions.Action1;

public class BluetoothDeviceStateManager extends DeviceObservable implements IDeviceConnectCallback {
    /**
     * Empty until config copies it from bleConfig. send(CmdInfo), dispatch and the connection
     * callbacks all use this stored address rather than the mac carried by each command.
     */
    private String mac="";
    private BluetoothDeviceManager bluetoothDeviceManager;
    private BleConfig bleConfig;
    /**
     * SendListeners still waiting for a reply. Each one is removed after its first matching
     * success or failure.
     */
    private ArrayList<SendListener> sendListeners;
    private IConnectCallback extraConnectCallback;
    /**
     * Set only by the connection callbacks. onReady does not change it.
     */
    private boolean isConnected;

    public BluetoothDeviceStateManager() {
        bluetoothDeviceManager = BluetoothDeviceManager.getInstance();
        sendListeners = new ArrayList<>();
    }

    public void setExtraConnectCallback(IConnectCallback extraConnectCallback) {
        this.extraConnectCallback = extraConnectCallback;
    }

    /**
     * Copies mac, type and subtype from the device bean into the config, then calls config. The
     * casts keep only the low bits, so a subtype id of 300 becomes the byte 44. Any exception is
     * printed and swallowed, including the IllegalArgumentException that config throws for an
     * invalid config, so callers get no error.
     */
    public void startBleService(BleConfig bleConfig) {
        try {
            this.bleConfig = bleConfig;
            this.bleConfig.setMac(bleConfig.getDeviceBean().getMacAddress());
            this.bleConfig.setDeviceType((short) bleConfig.getDeviceBean().getDeviceTypeId());
            this.bleConfig.setDeviceSubType((byte) bleConfig.getDeviceBean().getDeviceSubtypeId());

            config();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnects the stored mac, then calls onDestroy on the manager from
     * BluetoothDeviceManager.getInstance().
     */
    public void stopBleService() {
        try {
            disconnect(mac);
            onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getConnected() {
        return isConnected;
    }

    /**
     * Both subscriptions are added to the device before monitor hands the state to the manager.
     * This object is the connect callback, so the onConnect/onDisconnect methods below receive the
     * device's connection events.
     */
    public void config() {
        if (bleConfig == null || !bleConfig.checkValidity()) {
            throw new IllegalArgumentException("try a invalid config !");
        }
        mac = bleConfig.getMac();

        BluetoothDeviceState state = new BluetoothDeviceState(new HetOpenPlatformBluetoothDevice(bleConfig.getMac())
                .setMaxReconnectTimes(bleConfig.getMaxReconnect())).setConnectCallback(this).setConnectStatusCallback(bleConfig.getConnectStatusCallback());

        CmdInfo cmdInfo = new CmdInfo().setMac(bleConfig.getMac());
        cmdInfo.setBleTaskCallback(writeCallback);
        // 41025 is 0xA041. It uses writeCallback, so data the device pushes goes through the same
        // JSON conversion and dispatch as command replies. A listener registered for cmd 65 (0x41)
        // matches it, because the two values differ by 0xa000.
        cmdInfo.setCmd(41025);
        state.getBaseBluetoothDevice().subscribe(cmdInfo);

        //发送监听电量改变指令
        CmdInfo cmdInfoPower = new CmdInfo().setMac(bleConfig.getMac());
        cmdInfoPower.setBleTaskCallback(powerCallback);
        cmdInfoPower.setCmd(1011);
        // Power updates go to powerCallback, which forwards the raw bytes. Replies to a 1011 read
        // go through dispatch instead.
        state.getBaseBluetoothDevice().subscribe(cmdInfoPower);

        bluetoothDeviceManager.monitor(state);
    }

    public void disconnect(String mac) {
        bluetoothDeviceManager.disconnect(mac);
    }

    /**
     * Works out the value to hand observers from the reply's command number and the type of its
     * receive packet. A packet that is not byte[] in the special ranges falls through to the
     * String-or-null handling at the end.
     */
    public void dispatch(CmdInfo cmdInfo) {
        if (cmdInfo == null) {
            return;
        }

        int cmd = cmdInfo.getCmd();
        switch (cmd) {
            case 1011:
                if (!(cmdInfo.getReceivePacket() instanceof byte[])) {
                    break;
                }
                // The bytes are read as one big-endian hex number and passed on in decimal. For
                // example, {0x00, 0x4B} becomes "004b", then 75, then "75". Case 1011 ends with
                // break, not return, so the String/null notification after the switch also runs.
                String receivePacket = String.valueOf(Integer.parseInt(HexUtil.encodeHexStr((byte[]) cmdInfo.getReceivePacket()), 16));
                notifyBleDataObserver(cmd, mac, cmdInfo.getRawData(), receivePacket);
                break;

            case 1012:
            case 1013:
            case 1014:
            case 1015:
            case 1016:
            case 1017:
            case 1018:
            case 1019:
            case 1020:
                if (!(cmdInfo.getReceivePacket() instanceof byte[])) {
                    break;
                }
                // The hex form of the bytes is turned back into text by ConvertUtil. The early
                // return skips the generic notification, and raw data is passed as null.
                String string = ConvertUtil.convertHexToString(HexUtil.encodeHexStr((byte[]) cmdInfo.getReceivePacket()));
                notifyBleDataObserver(cmd, mac, null, string);
                return;
            default:
                break;
        }

        if (cmdInfo.getReceivePacket() instanceof String) {
            notifyBleDataObserver(cmd, mac, cmdInfo.getRawData(), (String) cmdInfo.getReceivePacket());
        } else
            notifyBleDataObserver(cmd, mac, cmdInfo.getRawData(), null);
    }

    public <T> void send(int cmd, T parameter, String mac, SendListener sendListener) throws Exception {

        addSendListener(sendListener);
        CmdInfo cmdInfo = new CmdInfo(writeCallback);
        cmdInfo.setCmd(cmd);
        sendListener.setCmd(cmd);
        // Command 49 transfers history. The caller's listener is kept in mHetHistoryListener, and
        // the wrapper hetHistoryListener goes to the device in its place. A parameter of any other
        // type throws ClassCastException here.
        if (cmd == 49) {
            mHetHistoryListener = (IHetHistoryListener) parameter;
            cmdInfo.setReceivePacket(hetHistoryListener);
        }
        cmdInfo.setSendParameter(parameter);
        cmdInfo.setMac(mac);

        send(cmdInfo);

    }

    IHetHistoryListener mHetHistoryListener;

    IHetHistoryListener hetHistoryListener = new IHetHistoryListener() {
        @Override
        public void onFail(String errorMsg) {
            if (mHetHistoryListener != null) {
                mHetHistoryListener.onFail(errorMsg);
            }
        }

        @Override
        public void onProgress(int progress) {
            if (mHetHistoryListener != null) {
                mHetHistoryListener.onProgress(progress);
            }
        }

        // Non-empty data is uploaded first, and the caller's receiveFinish fires only after the
        // upload succeeds. Null or empty data goes straight to the caller.
        @Override
        public void receiveFinish(final byte[] data) {
            if (data != null && data.length != 0) {
                uploadHistoryData(data);
            } else {
                if (mHetHistoryListener != null) {
                    mHetHistoryListener.receiveFinish(data);
                }
            }
        }
    };

    private void uploadHistoryData(final byte[] data) {
        if (bleConfig != null && bleConfig.getDeviceBean() != null) {
            // uploadBleData is passed the device id, the bytes and 1. On success, command 53 is
            // sent with no payload and no listener before the caller gets receiveFinish. An
            // exception from that send is reported through onFail instead.
            DeviceApi.getApi().uploadBleData(bleConfig.getDeviceBean().getDeviceId(), data, 1).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> stringApiResult) {
                    try {
                        send(bleConfig.getMac(), 53, null, null);

                        if (mHetHistoryListener != null) {
                            mHetHistoryListener.receiveFinish(data);
                        }
                    } catch (Exception e) {
                        if (mHetHistoryListener != null) {
                            mHetHistoryListener.onFail(e.getMessage());
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (mHetHistoryListener != null && throwable != null) {
                        mHetHistoryListener.onFail(throwable.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Builds a packet from a device reply's raw bytes for ProtocolManager.toJson. bleConfig must
     * already be set.
     */
    public PacketDataBean getPackDataBean(String mac, CmdInfo cmdInfo) {
        PacketDataBean packetData = new PacketDataBean();
        packetData.setBody(cmdInfo.getRawData());
        packetData.setCommand((short) cmdInfo.getCmd());
        packetData.setDeviceMac(mac);
        packetData.setDeviceType(bleConfig.getDeviceType());
        packetData.setDeviceSubType(bleConfig.getDeviceSubType());
        packetData.setDataVersion(bleConfig.getDataVersion());
        return packetData;
    }

    public void send(String deviceMac, int cmd, byte[] sendData, SendListener sendListener) throws Exception {
        addSendListener(sendListener);
        CmdInfo cmdInfo = new CmdInfo(writeCallback);
        cmdInfo.setCmd(cmd);
        cmdInfo.setSendParameter(sendData);
        cmdInfo.setMac(deviceMac);
        send(cmdInfo);
    }

    /**
     * Only String parameters are changed. They are wrapped in a packet with the stored mac and the
     * command, then replaced with ProtocolManager's encoded form. byte[] parameters go out
     * unchanged.
     */
    public void send(CmdInfo cmdInfo) throws Exception {
        if (cmdInfo == null) {
            throw new Exception("cmdInfo can't be null !");
        }
        if (TextUtils.isEmpty(mac)) {
            // The failure is tagged with the CmdInfo so that writeCallback.onFailure can find the
            // listener waiting for this command.
            cmdInfo.getBleTaskCallback().onFailure(new BleException(BleExceptionCode.INITIATED_ERR, "mac can`t be null!").setTag(cmdInfo));
        }
        if (cmdInfo.getSendParameter() instanceof String) {
            if (!ProtocolManager.getInstance().isInit()) {
                cmdInfo.getBleTaskCallback().onFailure(new BleException(BleExceptionCode.INITIATED_ERR, "ProtocolManager is not init...").setTag(cmdInfo));
            }
            short command = (short) cmdInfo.getCmd();
            PacketDataBean packetData = getPackDataBean(mac, (String) cmdInfo.getSendParameter(), command);
            cmdInfo.setSendParameter(ProtocolManager.getInstance().encode(packetData));
        }

        // The limit is overridden only for positive values. Zero or less keeps CmdInfo's own
        // limit.
        if (bleConfig.getOperationTime() > 0) {
            cmdInfo.setLimitTime(bleConfig.getOperationTime());
        }
        // 读取类指令走read,其余走write
        switch (cmdInfo.getCmd()) {
            case 1011:
            case 1012:
            case 1013:
            case 1014:
            case 1015:
            case 1016:
            case 1017:
            case 1018:
            case 1019:
            case 1020:
                bluetoothDeviceManager.read(cmdInfo);
                break;
            default:
                bluetoothDeviceManager.write(cmdInfo);
        }
    }

    /**
     * Shared by every send and by the 41025 subscription. A conversion error is only printed, and
     * dispatch and the listeners still run with whatever receive packet is set.
     */
    private IBleCallback<CmdInfo> writeCallback = new IBleCallback<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo cmdInfo, int cmd) {
            if (cmdInfo == null) {
                return;
            }
            try {
                // ProtocolManager is tried first. The config's dataConverter is used only when
                // ProtocolManager is not initialised or the raw data is null.
                if (ProtocolManager.getInstance().isInit() && cmdInfo.getRawData() != null) {

                    String dataJson = ProtocolManager.getInstance().toJson(getPackDataBean(mac, cmdInfo));

                    cmdInfo.setReceivePacket(dataJson);

                    Logc.info(Logc.HetLogRecordTag.INFO_WIFI, "设备返回JSON:" + dataJson);
                } else {
                    //尝试使用dataConverter进行转换
                    if (bleConfig.getDataConverter() != null) {
                        String dataJson = bleConfig.getDataConverter().convertToJson(cmdInfo.getCmd(), cmdInfo.getRawData());
                        cmdInfo.setReceivePacket(dataJson);
                        Logc.info(Logc.HetLogRecordTag.INFO_WIFI, "设备返回JSON:" + dataJson);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            dispatch(cmdInfo);

            // An explicit iterator lets matched listeners be removed while the list is being
            // walked. Every matching listener completes, not just the first.
            Iterator<SendListener> iterator = sendListeners.iterator();
            while (iterator.hasNext()) {
                SendListener next = iterator.next();
                if (Math.abs(next.getCmd() - cmdInfo.getCmd()) == 0xa000 || next.getCmd() == cmdInfo.getCmd()) {
                    next.onSendSuccess(next.getCmd(), cmdInfo.getRawData());
                    iterator.remove();
                }
            }
        }

        @Override
        public void onFailure(BleException exception) {
            // The tag must be the CmdInfo. send(CmdInfo) sets it for the failures it reports
            // itself.
            CmdInfo cmdInfo = (CmdInfo) exception.getTag();
            // Only the first listener with this exact command fails. The immediate break is what
            // makes removing it inside the for-each loop possible.
            for (SendListener sendListener : sendListeners) {
                if (sendListener.getCmd() == cmdInfo.getCmd()) {
                    sendListener.onSendFailed(sendListener.getCmd(), cmdInfo, new Throwable(exception.getDescription()));
                    sendListeners.remove(sendListener);
                    break;
                }
            }
        }
    };

    /**
     * 接收电量广播
     */
    private IBleCallback<CmdInfo> powerCallback = new IBleCallback<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo cmdInfo, int cmd) {
            if (cmdInfo == null) {
                return;
            }

            notifyBlePowerObserver(mac, cmdInfo.getRawData());

        }

        @Override
        public void onFailure(BleException exception) {
            Logc.error(Logc.HetLogRecordTag.INFO_BLUETOOTH, "电量更新" + exception.getDescription());
        }
    };

    @Override
    @TargetApi(18)
    public void onConnectSuccess(BluetoothGatt gatt, int status) {
        isConnected = true;

        // Observers get the address the GATT reports, not the stored mac.
        notifyDeviceOnLineObserver(true, gatt.getDevice().getAddress());

        if (extraConnectCallback != null)
            extraConnectCallback.onConnectSuccess(gatt, status);
    }

    @Override
    public void onDenied(String address) {
        isConnected = false;

        // A denied device is disconnected, and observers get both the stored mac and the address
        // that was denied.
        disconnect(mac);
        notifyBleDeviceErrorObserver(mac,  address);

    }

    @Override
    public void onConnectFailure(BleException exception) {
        isConnected = false;

        disconnect(mac);
        // Uses the mac in the config, while onDisconnect below uses the address from the event.
        notifyDeviceOnLineObserver(false, bleConfig.getMac());
    }

    @Override
    public void onDisconnect(String address) {

        isConnected = false;
        disconnect(address);
        notifyDeviceOnLineObserver(false, address);
    }

    @Override
    public void onReconnect(String address) {
        isConnected = false;

        disconnect(mac);
        notifyDeviceReconnectObserver(address);
    }

    @Override
    public void onReady() {

        notifyDeviceReadyObserver(mac);
    }


    /**
     * Null listeners and listeners already in the list are ignored. Registering twice does not
     * produce two callbacks.
     */
    private synchronized void addSendListener(SendListener sendListener) {
        if (sendListener != null && !sendListeners.contains(sendListener)) {
            sendListeners.add(sendListener);
        }
    }

    public void onDestroy() {
        if (bluetoothDeviceManager != null) {
            bluetoothDeviceManager.onDestroy();
        }
    }

    /**
     * Returns an empty packet when no config is set. send(CmdInfo) then encodes that empty packet.
     */
    public PacketDataBean getPackDataBean(String mac, String json, short command) {
        PacketDataBean packetData = new PacketDataBean();

        if (bleConfig == null) {
            return packetData;
        }

        packetData.setJson(json);
        packetData.setCommand(command);
        packetData.setDeviceMac(mac);
        packetData.setDeviceType(bleConfig.getDeviceType());
        packetData.setDeviceSubType(bleConfig.getDeviceSubType());
        packetData.setDataVersion(bleConfig.getDataVersion());
        return packetData;
    }
}
