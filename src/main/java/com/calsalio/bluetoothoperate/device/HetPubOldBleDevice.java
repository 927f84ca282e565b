/*
 * Talks to a BLE device using a framed command protocol. Outgoing commands are built by
 * HetCmdAssemble or HetOldCmdAssemble and written to characteristic ff01 of service ff12. Incoming
 * notifications from ff02 arrive in chunks, are rebuilt into whole frames in the inherited buffer,
 * and are dispatched by their two command bytes to bleModelParse and the receive callback.
 * Standard Device Information and Battery characteristics are read directly. The sendCallback
 * field is shared by all command methods, and each call replaces it. setNotify must run before any
 * device packets reach parse.
 */
package com.calsalio.bluetoothoperate.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.assemble.HetOldCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.listener.IBleModelParse;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.listener.ISendCallback;

import java.util.Arrays;

/**
 * Each command method selects the write characteristic before sending. The actual reply comes
 * later as a notification, not through the write callback. So a command's outcome is only known
 * once parse has rebuilt a complete frame.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HetPubOldBleDevice extends BaseBleDevice {

    /**
     * These are sequential type keys 0 to 10. The same key tells bleModelParse which conversion to
     * apply and is passed to receiveCallback.onReceive so the listener knows which kind of result
     * arrived.
     */
    public final static int DEVICE_BIND = 0;                //设备绑定
    public final static int DEVICE_CONFIG_DATA = DEVICE_BIND + 1;//设备参数
    public final static int DEVICE_RUN_DATA = DEVICE_CONFIG_DATA + 1;//运行数据
    public final static int GET_DEVICE_TIME = DEVICE_RUN_DATA + 1;//获取设备时间
    public final static int SET_DEVICE_TIME = GET_DEVICE_TIME + 1;//配置设备时间
    public final static int GET_HISTORY_DATA_COUNT = SET_DEVICE_TIME + 1;//获取历史数据数量
    public final static int GET_HISTORY_DATA = GET_HISTORY_DATA_COUNT + 1;//获取历史数据
    public final static int SURE_HISTORY_DATA = GET_HISTORY_DATA + 1;//确认历史数据是否接收结束
    public final static int GET_REAL_DATA = SURE_HISTORY_DATA + 1;//实时数据
    public final static int MCU_UPGRADE_DATA_COUNT = GET_REAL_DATA + 1;//MCU升级数据个数
    public final static int MCU_UPGRADE_DATA = MCU_UPGRADE_DATA_COUNT + 1;//MCU升级数据

    /**
     * When true, an auth command received from the device is answered at once with the app auth
     * command. setAuth switches this off.
     */
    private boolean isAuth = true;

    /**
     * Set only by setNotify. Without it, receiveBleCallback drops every notification, so parse
     * never runs.
     */
    private IReceiveCallback<String> receiveCallback;
    /**
     * Holds the callback from the most recent command call. A later call replaces an earlier one
     * before its reply arrives. It gets write failures and the hex of every complete incoming
     * frame.
     */
    private ISendCallback<String> sendCallback;

    /**
     * May be null. Methods that must turn JSON into payload bytes throw when it is null. parseCmd
     * returns without delivering anything.
     */
    private IBleModelParse bleModelParse;

    public HetPubOldBleDevice(IBleModelParse bleModelParse) {
        this.bleModelParse = bleModelParse;
    }

    /**
     * Called only from parseCmd in answer to the device's auth command. It sends an empty payload
     * and does not notify any callback.
     */
    private void auth() {
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP)
                .setData(new byte[0])
                .assembleCommand());
    }

    /**
     * The null check throws before any Bluetooth work. When viseBluetooth is null, nothing is read
     * and the callback is never called.
     */
    private void getDeviceInfo(final ISendCallback<String> sendCallback, String uuid) {
        if (null == sendCallback) {
            throw new NullPointerException("this sendCallback is null!");
        }
        if (null != viseBluetooth) {
            // Points the next read at the given characteristic of the standard Device Information
            // service 0x180A.
            viseBluetooth.withUUIDString("0000180a-0000-1000-8000-00805f9b34fb", uuid, null);
            read(new IBleCallback<BluetoothGattCharacteristic>() {
                @Override
                public void onSuccess(BluetoothGattCharacteristic data, int handle) {
                    if (null != data) {
                        String encode = HexUtil.encodeHexStr(data.getValue());
                        // The raw bytes are hex-encoded and then turned back into characters, so a
                        // text value such as a model string reaches the caller as readable text.
                        String result = ConvertUtil.convertHexToString(encode);
                        sendCallback.onSendSuccess(result, 0);
                    } else {
                        // A missing characteristic is reported the same way as a read failure: an
                        // empty message and code -1.
                        sendCallback.onSendFail("", -1);
                    }
                }

                @Override
                public void onFailure(BleException exception) {
                    sendCallback.onSendFail("", -1);
                }
            });
        }
    }

    /**
     * Checks that the gathered bytes form one full frame: at least 25 bytes, a 0xF2 start byte, a
     * length field at bytes 22 and 23, a total size matching that field, and a 0xF3 last byte.
     */
    private boolean isRightPacket(final byte[] bytes) {
        if (null == bytes) {
            return false;
        }
        // 25 bytes is a frame with no payload. This check also makes sure bytes 22 and 23 exist
        // before they are read.
        if (bytes.length < 25) {
            return false;
        }
        // start code 0xF2
        if (bytes[0] != -14)
            return false;
        int dataLength = ConvertUtil.bytesToIntHigh(new byte[]{bytes[22], bytes[23]});
        // The 25 fixed bytes plus the payload length. For example, a length field of 0x0003
        // requires exactly 28 bytes, and a longer run of bytes is rejected.
        if (bytes.length != dataLength + 25)
            return false;
        // stop code 0xF3
        if (bytes[bytes.length - 1] != -13)
            return false;
        return true;
    }

    /**
     * Does nothing if the callback, bleModelParse or either array is null. A command that matches
     * no constant is ignored without any callback.
     */
    private void parseCmd(IReceiveCallback<String> receiveCallback, byte[] dataBytes, byte[] cmdBytes) {
        if (null == receiveCallback) {
            return;
        }
        if (null == bleModelParse) {
            return;
        }
        if (null == dataBytes || null == cmdBytes) {
            return;
        }

        if (Arrays.equals(cmdBytes, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_DEV)) {
            // Auth is answered directly and nothing is passed to receiveCallback.
            if (isAuth) {
                auth();
            }
        } else if (Arrays.equals(cmdBytes, CmdConstant.HetCmdConstant.HET_COMMAND_BIND_DEV)) {
            String result = bleModelParse.parseByteToJson(DEVICE_BIND, dataBytes);
            receiveCallback.onReceive(result, DEVICE_BIND);
        } else if (Arrays.equals(cmdBytes, CmdConstant.HetCmdConstant.HET_COMMAND_RUN_DATA_DEV)) {
            // The device's run data is acknowledged with an empty payload before the data is
            // parsed and handed on.
            sureRunData();
            String result = bleModelParse.parseByteToJson(DEVICE_RUN_DATA, dataBytes);
            receiveCallback.onReceive(result, DEVICE_RUN_DATA);
        } else if (Arrays.equals(cmdBytes, CmdConstant.HetCmdConstant.HET_COMMAND_GET_TIME_DEV)) {
            String result = bleModelParse.parseByteToJson(GET_DEVICE_TIME, dataBytes);
            receiveCallback.onReceive(result, GET_DEVICE_TIME);
        } else if (Arrays.equals(cmdBytes, CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_DEV)) {
            String result = bleModelParse.parseByteToJson(GET_HISTORY_DATA_COUNT, dataBytes);
            receiveCallback.onReceive(result, GET_HISTORY_DATA_COUNT);
        } else if (Arrays.equals(cmdBytes, CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_DEV)) {
            String result = bleModelParse.parseByteToJson(GET_HISTORY_DATA, dataBytes);
            receiveCallback.onReceive(result, GET_HISTORY_DATA);
        } else if (Arrays.equals(cmdBytes, CmdConstant.HetCmdConstant.HET_COMMAND_GET_REAL_TIME_DATA_DEV)) {
            String result = bleModelParse.parseByteToJson(GET_REAL_DATA, dataBytes);
            receiveCallback.onReceive(result, GET_REAL_DATA);
        } else if (Arrays.equals(cmdBytes, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_DEV)) {
            String result = bleModelParse.parseByteToJson(MCU_UPGRADE_DATA, dataBytes);
            receiveCallback.onReceive(result, MCU_UPGRADE_DATA);
        }
    }

    /**
     * Selects service ff12 and characteristic ff01 as the target of the next send. It does nothing
     * when viseBluetooth is null, so the send goes to whatever target was set before.
     */
    private void setWriteUUID() {
        if (null != viseBluetooth) {
            viseBluetooth.withUUIDString("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff01-0000-1000-8000-00805f9b34fb", null);
        }
    }

    /**
     * Stores the callback, selects the write characteristic and sends an empty bind command. The
     * device's bind reply reaches receiveCallback as DEVICE_BIND and sendCallback as raw hex.
     */
    public void bind(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_BIND_APP)
                .setData(new byte[0])
                .assembleCommand());
    }

    /**
     * Same pattern as bind, with the clear-history command and no payload. No case in parseCmd
     * matches a clear reply, so only sendCallback sees the returned frame.
     */
    public void cleanHistoryData(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_CLEAR_HISTORY_DATA_APP)
                .setData(new byte[0])
                .assembleCommand());
    }

    /**
     * Reads the standard Battery Level characteristic (0x2A19). The raw byte is hex-encoded and
     * then passed on as its decimal percentage value.
     */
    public void getBatteryLevel(final ISendCallback<String> sendCallback) {
        if (null == sendCallback) {
            throw new NullPointerException("this sendCallback is null!");
        }
        if (null != viseBluetooth) {
            viseBluetooth.withUUIDString("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", null);
            read(new IBleCallback<BluetoothGattCharacteristic>() {
                @Override
                public void onSuccess(BluetoothGattCharacteristic data, int handle) {
                    if (null != data) {
                        String encode = HexUtil.encodeHexStr(data.getValue());
                        // The hex text is read as one base-16 number. For example, a single byte
                        // 0x5A gives "5a", which becomes "90".
                        String result = String.valueOf(Integer.parseInt(encode, 16));
                        sendCallback.onSendSuccess(result, 0);
                    } else {
                        sendCallback.onSendFail("", -1);
                    }
                }

                @Override
                public void onFailure(BleException exception) {
                    sendCallback.onSendFail("", -1);
                }
            });
        }
    }

    /**
     * The device's time reply is routed by parseCmd as GET_DEVICE_TIME.
     */
    public void getDeviceTime(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_GET_TIME_APP)
                .setData(new byte[0])
                .assembleCommand());
    }

    /**
     * Like the other Device Information getters below, this only picks the characteristic UUID for
     * getDeviceInfo, so they share its null and failure handling.
     */
    public void getFirmwareRevision(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback, "00002a26-0000-1000-8000-00805f9b34fb");
    }

    public void getHardwareRevision(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback, "00002a27-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Empty JSON is rejected with the same NullPointerException as null. The payload bytes come
     * entirely from bleModelParse for the GET_HISTORY_DATA key.
     */
    public void getHistoryData(ISendCallback<String> sendCallback, String json) {
        if (null == bleModelParse) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (null == json || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = sendCallback;
        setWriteUUID();
        byte[] bytes = bleModelParse.parseJsonToByte(GET_HISTORY_DATA, json);
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_APP)
                .setData(bytes)
                .assembleCommand());
    }

    /**
     * Empty request. The count comes back through parseCmd as GET_HISTORY_DATA_COUNT.
     */
    public void getHistoryDataCount(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_APP)
                .setData(new byte[0])
                .assembleCommand());
    }

    public void getManufactureName(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback, "00002a29-0000-1000-8000-00805f9b34fb");
    }

    public void getModelNumber(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback, "00002a24-0000-1000-8000-00805f9b34fb");
    }

    public void getPnpId(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback, "00002a50-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Uses the other assembler, which adds the device id, a time-zone byte and the app time to the
     * frame. The command flag comes from HetOldCmdConstant.
     */
    public void getRealData(ISendCallback<String> sendCallback, byte[] deviceId, byte diffGMT, byte[] appTime) {
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetOldCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetOldCmdConstant.HET_COMMAND_GET_REAL_TIME_DATA_APP)
                .setDeviceId(deviceId)
                .setTimeZone(diffGMT)
                .setTimeGMT(appTime)
                .setData(new byte[0])
                .assembleCommand());
    }

    public void getSerialNumber(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback, "00002a25-0000-1000-8000-00805f9b34fb");
    }

    public void getSoftwareRevision(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback, "00002a28-0000-1000-8000-00805f9b34fb");
    }

    public void getSystemId(ISendCallback<String> sendCallback) {
        getDeviceInfo(sendCallback, "00002a23-0000-1000-8000-00805f9b34fb");
    }

    /**
     * A successful write is only logged, because results arrive by notification. A failure goes to
     * whichever sendCallback is current, with code -1. It is skipped if either the callback or the
     * exception is null.
     */
    private final IBleCallback writeBleCallback = new IBleCallback() {
        @Override
        public void onSuccess(Object data, int handle) {
            BleLog.i("bleCallback onSuccess");
        }

        @Override
        public void onFailure(BleException exception) {
            if (sendCallback != null && exception != null) {
                sendCallback.onSendFail(exception.getDescription(), -1);
            }
        }
    };

    /**
     * Rebuilds frames from notification chunks. Each chunk is appended to the inherited buffer at
     * bufferIndex, then the whole prefix gathered so far is checked as a frame.
     */
    @Override
    public void parse(byte[] command, IReceiveCallback<String> receiveCallback) {
        if (command == null) {
            return;
        }
        // Single-byte notifications are ignored and never added to a frame.
        if (command.length == 1) {
            return;
        }
        BleLog.i("receive packet:" + HexUtil.encodeHexStr(command));
        // A negative index, or a chunk that would overflow the buffer, throws away the partial
        // frame and this chunk.
        if (bufferIndex < 0 || command.length > buffer.length - bufferIndex) {
            this.bufferIndex = 0;
            return;
        }
        // At index 0 only a chunk starting with 0xF2 is copied. Any other chunk is discarded and
        // the buffer stays empty.
        if (bufferIndex == 0) {
            // a new packet starts with 0xF2
            if (command[0] == -14) {
                System.arraycopy(command, 0, buffer, 0, command.length);
            } else {
                return;
            }
        } else {
            // After a 20-byte first chunk, bytes 2 and 3 of the next chunk are frame bytes 22 and
            // 23, the length field. So bufferLength records the expected frame size, for example
            // length 5 gives 30.
            if (bufferIndex == 20 && command.length >= 4) {
                bufferLength = ConvertUtil.bytesToIntHigh(new byte[]{command[2], command[3]}) + 25;
            }
            System.arraycopy(command, 0, buffer, bufferIndex, command.length);
        }
        // bufferIndex advances on every chunk that is copied into the buffer. A completed packet
        // is only found by re-checking the whole accumulated prefix
        // after each chunk.
        int totalLength = bufferIndex + command.length;
        bufferIndex = totalLength;
        byte[] bytes = new byte[totalLength];
        System.arraycopy(buffer, 0, bytes, 0, totalLength);
        // A frame that never passes this check keeps growing until the overflow check above resets
        // it.
        if (isRightPacket(bytes)) {
            BleLog.i("receive data:" + HexUtil.encodeHexStr(bytes));
            if (handler != null) {
                // On a complete frame, any pending message with what 0 is removed from the
                // inherited handler.
                handler.removeMessages(0);
            }
            // Reset before dispatch so the next chunk must start a new frame with 0xF2.
            this.bufferIndex = 0;
            // The payload skips the first 6 bytes and the final stop byte. A 25-byte frame gives
            // 18 bytes and a 28-byte frame gives 21. Bytes 4 and 5 hold the command.
            byte[] data = new byte[bytes.length - 7];
            System.arraycopy(bytes, 6, data, 0, data.length);
            byte[] cmd = new byte[]{bytes[4], bytes[5]};
            parseCmd(receiveCallback, data, cmd);
            // Called for every complete frame, including unmatched commands and device-started
            // ones like auth. It runs after receiveCallback, with the full frame as hex.
            if (sendCallback != null) {
                String resultData = HexUtil.encodeHexStr(bytes);
                sendCallback.onSendSuccess(resultData, 0);
            }
        }
    }

    /**
     * Uses the other assembler with device id and time fields. Its flag comes from HetCmdConstant,
     * not HetOldCmdConstant.
     */
    public void sendConfigData(ISendCallback<String> sendCallback, byte[] deviceId, byte diffGMT, byte[] appTime) {
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetOldCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_CONFIG_DATA_APP)
                .setDeviceId(deviceId)
                .setTimeZone(diffGMT)
                .setTimeGMT(appTime)
                .setData(new byte[0])
                .assembleCommand());
    }

    /**
     * The payload for this chunk comes from bleModelParse under MCU_UPGRADE_DATA. The device's
     * reply is routed as MCU_UPGRADE_DATA.
     */
    public void sendMcuUpgradeData(ISendCallback<String> sendCallback, String json) {
        if (null == bleModelParse) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (null == json || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = sendCallback;
        setWriteUUID();
        byte[] bytes = bleModelParse.parseJsonToByte(MCU_UPGRADE_DATA, json);
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP)
                .setData(bytes)
                .assembleCommand());
    }

    /**
     * Sends the upgrade count built under the MCU_UPGRADE_DATA_COUNT key. parseCmd has no case for
     * a count reply, so only sendCallback sees it.
     */
    public void sendMcuUpgradeDataCount(ISendCallback<String> sendCallback, String json) {
        if (null == bleModelParse) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (null == json || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = sendCallback;
        setWriteUUID();
        byte[] bytes = bleModelParse.parseJsonToByte(MCU_UPGRADE_DATA_COUNT, json);
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_APP)
                .setData(bytes)
                .assembleCommand());
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public HetPubOldBleDevice setAuth(boolean auth) {
        isAuth = auth;
        return this;
    }

    /**
     * The time payload comes entirely from bleModelParse under SET_DEVICE_TIME. Its reply reaches
     * only sendCallback.
     */
    public void setDeviceTime(ISendCallback<String> sendCallback, String json) {
        if (null == bleModelParse) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (null == json || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = sendCallback;
        setWriteUUID();
        byte[] bytes = bleModelParse.parseJsonToByte(SET_DEVICE_TIME, json);
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_SET_TIME_APP)
                .setData(bytes)
                .assembleCommand());
    }

    /**
     * Selects notify characteristic ff02 on service ff12 and registers receiveBleCallback. The
     * receive callback is stored even when viseBluetooth is null, but then nothing is subscribed.
     */
    public void setNotify(IReceiveCallback<String> receiveCallback) {
        this.receiveCallback = receiveCallback;
        if (null != viseBluetooth) {
            viseBluetooth.withUUIDString("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff02-0000-1000-8000-00805f9b34fb", null);
            receive(receiveBleCallback, false);
        }
    }

    /**
     * Passes each notified value to parse only while receiveCallback is set. Read failures go to
     * receiveCallback with code -1.
     */
    private final IBleCallback<BluetoothGattCharacteristic> receiveBleCallback = new IBleCallback<BluetoothGattCharacteristic>() {
        @Override
        public void onSuccess(BluetoothGattCharacteristic data, int handle) {
            if (null != data && null != receiveCallback) {
                byte[] value = data.getValue();
                parse(value, receiveCallback);
            }
        }

        @Override
        public void onFailure(BleException exception) {
            if (receiveCallback != null && exception != null) {
                receiveCallback.onReceiveFail(exception.getDescription(), -1);
            }
        }
    };

    /**
     * Does not replace sendCallback, so a write failure here is reported to the callback of the
     * previous command.
     */
    public void sureHistoryData(String json) {
        if (null == bleModelParse) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (null == json || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        setWriteUUID();
        byte[] bytes = bleModelParse.parseJsonToByte(SURE_HISTORY_DATA, json);
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_SURE_HISTORY_DATA_APP)
                .setData(bytes)
                .assembleCommand());
    }

    /**
     * Empty confirm command for the MCU upgrade. The stored callback gets the reply frame as hex.
     */
    public void sureMcuUpgrade(ISendCallback<String> sendCallback) {
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_APP)
                .setData(new byte[0])
                .assembleCommand());
    }

    /**
     * Public run-data acknowledgement with a payload given by the caller. sendCallback is left
     * unchanged.
     */
    public void sureRunData(byte[] data) {
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_RUN_DATA_APP)
                .setData(data)
                .assembleCommand());
    }

    /**
     * The empty acknowledgement that parseCmd sends on its own for each run-data frame.
     */
    private void sureRunData() {
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_RUN_DATA_APP)
                .setData(new byte[0])
                .assembleCommand());
    }

    /**
     * Old-format history request with device id and time fields. It differs from the JSON
     * overload, which takes its payload from bleModelParse.
     */
    public void getHistoryData(ISendCallback<String> sendCallback, byte[] deviceId, byte diffGMT, byte[] appTime) {
        this.sendCallback = sendCallback;
        setWriteUUID();
        send(writeBleCallback, new HetOldCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetOldCmdConstant.HET_COMMAND_GET_HISTORY_DATA_APP)
                .setData(new byte[0])
                .setDeviceId(deviceId)
                .setTimeZone(diffGMT)
                .setTimeGMT(appTime)
                .assembleCommand());
    }
}
