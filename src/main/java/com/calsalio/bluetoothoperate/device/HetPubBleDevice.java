/*
 * Runs a framed command protocol with a Bluetooth LE device, plus standard GATT reads for battery
 * level and device information. Requests are built with HetCmdAssemble and written to
 * characteristic ff01. Notifications from ff03 reach receiveBleCallback, and parse joins the
 * fragments into one frame and checks its header, length and CRC8. The frame then passes through
 * HetOpenPlatformParser, and parseCmd dispatches it on its two-byte command field. All paths share
 * one viseBluetooth whose target UUIDs each call resets, and one sendCallback that the latest
 * request replaces. setNotify must run before any reply can be seen, and the device-started auth
 * exchange installs an RC4 key into the parser that later frames and hooked writes rely on.
 */
package com.calsalio.bluetoothoperate.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.callback.parser.Crypt;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothbase.utils.HookManager;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.listener.IBleModelParse;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.listener.ISendCallback;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformEncrypt;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.bluetoothoperate.proxy.HistoryDataProxy;
import com.calsalio.bluetoothoperate.proxy.IHistoryDataListener;
import com.calsalio.bluetoothoperate.utils.CRCUtil;
import com.calsalio.bluetoothoperate.utils.Encrypt;
import com.calsalio.log.Logc;

import java.util.Arrays;

/**
 * Implements IHistoryDataListener and IBleModelParse so that HistoryDataProxy, built with this
 * object in both roles, reports back through onFail and receiveFinish and converts data through
 * the parse methods below.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HetPubBleDevice extends BaseBleDevice implements IHistoryDataListener, IBleModelParse {
    /**
     * Callback of the most recent request; each request that takes a callback overwrites it. Only
     * the latest caller hears about write failures and about the next valid frame, and
     * sureHistoryData and sureRunData leave it unchanged.
     */
    private ISendCallback<String> sendCallback;
    /**
     * Set only by setNotify; while it is null, incoming fragments are not parsed at all.
     */
    private IReceiveCallback<String> receiveCallback;

    /**
     * Type codes passed as the second argument of onReceive and as the cmd argument of
     * parseByteToJson and parseJsonToByte, so the model parser knows which payload layout to use.
     */
    public static final int DEVICE_BIND = 0;
    public static final int DEVICE_CONFIG_DATA = 1;
    public static final int DEVICE_RUN_DATA = 2;
    public static final int GET_DEVICE_TIME = 3;
    public static final int SET_DEVICE_TIME = 4;
    public static final int GET_HISTORY_DATA_COUNT = 5;
    public static final int GET_HISTORY_DATA = 6;
    public static final int SURE_HISTORY_DATA = 7;
    public static final int GET_REAL_DATA = 8;
    public static final int MCU_UPGRADE_DATA_COUNT = 9;
    public static final int MCU_UPGRADE_DATA = 10;
    /**
     * Reported by initNotifyCallback once the notification setup call succeeds.
     */
    public static final int LISTEN_OK = 11;


    /**
     * Fed to Encrypt.rc4ByMac when encrypting the newly generated key during auth, so it must be
     * set before the device asks for auth.
     */
    protected String mac;
    /**
     * Created only by the Context constructor; when it is null, getHistoryData() throws and both
     * conversion methods go straight to bleModelParse.
     */
    private HistoryDataProxy historyDataProxy;
    /**
     * Never reassigned in this class; its Crypt is replaced during auth, and printWriteData reads
     * the same Crypt.
     */
    private HetOpenPlatformParser parser = new HetOpenPlatformParser(null);

    /**
     * Shared by every write; success is only logged because the real answer arrives as a reply
     * frame in parse, while failures go to the current sendCallback with code -1.
     */
    private IBleCallback<byte[]> writeBleCallback = new IBleCallback<byte[]>() {
        @Override
        public void onSuccess(byte[] data, int type) {
            BleLog.i("bleCallback onSuccess");
        }

        @Override
        public void onFailure(BleException exception) {
            if (sendCallback != null && exception != null)
                sendCallback.onSendFail(exception.getDescription(), -1);
        }
    };

    /**
     * if you dispose onDataReceive method, please implement this callback
     */
    private final IBleCallback<byte[]> receiveBleCallback = new IBleCallback<byte[]>() {
        @Override
        public void onSuccess(byte[] data, int type) {
            // Fragments with no data are dropped here, before they reach the reassembly state in
            // parse.
            if (data != null) {
                if (receiveCallback != null) {
                    parse(data, receiveCallback);
                }
            }
        }

        @Override
        public void onFailure(BleException exception) {
            if (receiveCallback != null && exception != null)
                receiveCallback.onReceiveFail(exception.getDescription(), -1);
        }
    };

    /**
     * Receives the result of switching notifications on or off; on success the app gets LISTEN_OK
     * with the returned bytes as hex.
     */
    private final IBleCallback<byte[]> initNotifyCallback = new IBleCallback<byte[]>() {
        @Override
        public void onSuccess(byte[] data, int type) {
            if (data != null) {
                if (receiveCallback != null) {
                    receiveCallback.onReceive(HexUtil.encodeHexStr(data), LISTEN_OK);
                }
            }
        }

        @Override
        public void onFailure(BleException exception) {
            if (receiveCallback != null && exception != null)
                receiveCallback.onReceiveFail(exception.getDescription(), -1);
        }
    };

    /**
     * Device-specific converter between JSON and payload bytes; the request methods throw when it
     * is null, and parseCmd silently drops frames.
     */
    private IBleModelParse bleModelParse;

    //=========================================================================================

    /**
     * 注意：HistoryDataProxy is null
     *
     * @param bleModelParse IBleModelParse
     * @param mac           String
     */
    public HetPubBleDevice(IBleModelParse bleModelParse, String mac) {
        // With this constructor historyDataProxy stays null.
        this.bleModelParse = bleModelParse;
        this.mac = mac;
    }

    /**
     * Constructor with a history data proxy added to proxy the process of getting history data, and historyDataProxy is not null
     *
     * @param context       {@link Context}
     * @param bleModelParse {@link IBleModelParse}
     * @param mac           String
     */
    public HetPubBleDevice(Context context, IBleModelParse bleModelParse, String mac) {
        this(bleModelParse, mac);
        // Passing the application context keeps the proxy from holding a shorter-lived Context,
        // and this object is passed twice so both the proxy's listener calls and its fallback
        // parsing come back here.
        historyDataProxy = new HistoryDataProxy(context.getApplicationContext(), this, this);
    }

    /**
     * Returns this for chaining; a new mac affects only auth keys encrypted afterwards.
     */
    public HetPubBleDevice setMac(String mac) {
        this.mac = mac;
        return this;
    }

    /**
     * if you dispose init method, you can implement those
     */
    public void setNotify(IReceiveCallback<String> callback) {
        // The callback is stored even when viseBluetooth is null, but then no notification is
        // enabled and nothing arrives.
        this.receiveCallback = callback;
        if (viseBluetooth != null) {
            // Service ff12 with characteristic ff03; 2902 is the standard Client Characteristic
            // Configuration descriptor, which controls notifications.
            viseBluetooth.withUUIDString("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff03-0000-1000-8000-00805f9b34fb", "00002902-0000-1000-8000-00805f9b34fb");
            receive(initNotifyCallback, true);
            // Registers receiveBleCallback on the characteristic just selected, so notifications
            // from it are routed into parse.
            viseBluetooth.addDataCallBack(viseBluetooth.getCharacteristic(), receiveBleCallback);
        }
    }

    /**
     * @param callback receiveCallback
     * @param enable   open receive callback
     */
    public void setNotify(IReceiveCallback<String> callback, boolean enable) {
        this.receiveCallback = callback;
        if (viseBluetooth != null) {
            if (enable) {
                viseBluetooth.withUUIDString("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff03-0000-1000-8000-00805f9b34fb", "00002902-0000-1000-8000-00805f9b34fb");
                receive(initNotifyCallback, true);
                viseBluetooth.addDataCallBack(viseBluetooth.getCharacteristic(), receiveBleCallback);
            } else {
                // The disable branch selects characteristic ff02 instead of ff03 and calls receive
                // with false, then registers the same data callback on that characteristic.
                viseBluetooth.withUUIDString("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff02-0000-1000-8000-00805f9b34fb", "00002902-0000-1000-8000-00805f9b34fb");
                receive(initNotifyCallback, false);
                viseBluetooth.addDataCallBack(viseBluetooth.getCharacteristic(), receiveBleCallback);
            }
        }
    }

    //--------------------------------------------------监听蓝牙交互接口--------------------------------------------------------------------

    private void setWriteUUID() {
        // Every command path calls this first because setNotify, getBatteryLevel and getDeviceInfo
        // point the shared viseBluetooth at other characteristics. Without it, a write would
        // target whatever was selected last.
        if (null != viseBluetooth) {
            viseBluetooth.withUUIDString("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff01-0000-1000-8000-00805f9b34fb", null);
        }
    }

    /**
     * Called only from parseCmd in reply to the device's auth command; a null key still sends the
     * auth command, with an empty payload.
     */
    private void auth(byte[] rc4Key) {
        setWriteUUID();
        if (null != rc4Key) {
            send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP).setData(rc4Key).assembleCommand());
        } else {
            send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_APP).setData(new byte[0]).assembleCommand());
        }
    }


    /**
     * Proxy errors are forwarded to the app's receive callback with the proxy's own code.
     */
    @Override
    public void onFail(String error, int errorCode) {
        if (receiveCallback != null) {
            receiveCallback.onReceiveFail(error, errorCode);
        }
    }

    /**
     * @param value           receive byte array
     * @param receiveCallback IReceiveCallback<String>
     */
    @Override
    public synchronized void parse(byte[] value, IReceiveCallback<String> receiveCallback) {
        // Rebuilds one frame from notification fragments using bufferIndex, buffer and
        // bufferLength. Example: a first fragment of 20 bytes whose bytes 1 and 2 give 30 sets a
        // 33-byte buffer with bufferIndex 20. A 13-byte second fragment fills it to 33 and the
        // frame is checked, but a 14-byte one exceeds the 13 free bytes, so the buffer is reset
        // and that fragment is dropped.
        if (null == value) {
            return;
        }
        //add data to buffer
        if (bufferIndex != 0) {
            // A missing buffer, a negative index or an overflowing fragment resets the state and
            // discards the fragment. This also happens when a full-length frame failed its check
            // and left bufferIndex at the end.
            if (buffer == null || bufferIndex < 0 || value.length > buffer.length - bufferIndex) {
                bufferIndex = 0;
                return;
            }
            System.arraycopy(value, 0, buffer, bufferIndex, value.length);
        } else {
            // A new frame must start with header byte 58 and carry at least the three header
            // bytes; anything else is dropped without changing state.
            if (value.length >= 3 && value[0] == 58) {
                // The two length bytes count everything after themselves, so the whole frame is
                // that value plus 3.
                int length = ConvertUtil.bytesToIntHigh(new byte[]{value[1], value[2]}) + 3;
                // A result below 3 can only come from a negative decoded length, and a first
                // fragment longer than its declared frame is rejected.
                if (length < 3 || value.length > length) {
                    return;
                }
                // The buffer is sized exactly to the declared frame, which lets the overflow check
                // above catch extra bytes.
                bufferLength = length;
                buffer = new byte[bufferLength];
                System.arraycopy(value, 0, buffer, 0, value.length);
            } else {
                return;
            }
        }
        bufferIndex += value.length;
        // The checks below run on exactly the bytes collected so far, so a partial frame fails the
        // length check and waits for more fragments.
        byte[] temp = new byte[bufferIndex];
        System.arraycopy(buffer, 0, temp, 0, bufferIndex);
        value = temp;
        if (isRightPacket(value)) {
            HetOpenPlatformCmdInfo hetCmdInfo;
            if (null != parser) {
                hetCmdInfo = (HetOpenPlatformCmdInfo) parser.parse(value);
                // The parser returns the packet to use from here on; once auth has set a Crypt,
                // this can differ from the raw bytes.
                value = (byte[]) hetCmdInfo.getReceivePacket();
            }
            // At least 7 bytes are needed for header, length, command and CRC; anything shorter is
            // discarded and reassembly restarts.
            if (value == null || value.length < 7) {
                bufferIndex = 0;
                return;
            }
            printReceivedData(value);
            BleLog.i("receive data:" + HexUtil.encodeHexStr(value));
            // Clears any pending message with what 0 on the base class handler now that a valid
            // frame has arrived.
            if (handler != null) {
                handler.removeMessages(0);
            }

            // Reset before dispatch, so that fragments arriving while parseCmd sends replies start
            // a new frame.
            bufferIndex = 0;
            // The payload skips the 6 leading bytes and the trailing CRC; for a 33-byte frame it
            // is 26 bytes, from index 6 through 31.
            byte[] data = new byte[value.length - 7];
            System.arraycopy(value, 6, data, 0, data.length);

            byte[] cmd = new byte[]{value[4], value[5]};
            parseCmd(receiveCallback, data, cmd);

            // Every valid frame, whatever its command, also reports success with the whole frame
            // in hex to the current sendCallback, after the receive dispatch.
            if (sendCallback != null) {
                sendCallback.onSendSuccess(HexUtil.encodeHexStr(value), 0);
            }

        }
    }

    /**
     * A frame is accepted when it has at least 7 bytes, starts with 58, its length field equals
     * the size minus 3, and its last byte equals the CRC8 of bytes 1 to n-2. For a 7-byte frame,
     * the length field must be 4 and the CRC covers indices 1 through 5.
     */
    private boolean isRightPacket(byte[] value) {
        boolean success = false;
        if (value != null && value.length >= 7) {
            byte[] check = new byte[value.length - 2];
            System.arraycopy(value, 1, check, 0, value.length - 2);
            if (value[0] == 58) {  //包头
                if ((value.length - 3) == ConvertUtil.bytesToIntHigh(new byte[]{value[1], value[2]})) {
                    if (value[value.length - 1] == CRCUtil.calcCrc8(check)) {  //验证crc8校验
                        success = true;
                    }
                }
            }
        }
        return success;
    }


    /**
     * Frames are dropped silently when any argument or bleModelParse is null, and commands
     * matching no branch are ignored. Commands are compared by content, so cmd must hold exactly
     * the two frame bytes.
     */
    private void parseCmd(IReceiveCallback<String> receiveCallback, byte[] value, byte[] cmd) {
        if (receiveCallback != null && bleModelParse != null && value != null && cmd != null) {

            if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_AUTH_DEV)) {   //auth device
                // A nonzero first payload byte starts key exchange: a fresh RC4 key goes into the
                // parser before the encrypted copy is sent, so frames after the device's answer
                // pass through the new Crypt. A zero or empty payload gets an auth reply with an
                // empty payload.
                if (value.length > 0 && value[0] != 0) {
                    try {
                        //produce rc4 key
                        byte[] rc4Key = Encrypt.getRawByString();
                        HetOpenPlatformEncrypt encrypt=new HetOpenPlatformEncrypt();
                        encrypt.setKey(rc4Key);
                        parser.setCrypt(encrypt);
                        byte[] enRc4Key = Encrypt.rc4ByMac(mac, rc4Key);
                        auth(enRc4Key);
                    } catch (Exception e) {
                        // Any failure is only printed, so no auth reply is sent in that case.
                        e.printStackTrace();
                    }
                } else {  //auth success
                    auth(null);
                }
            } else if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_BIND_DEV)) { //bind device
                // Bind, real-time and MCU payloads go straight to bleModelParse, while time and
                // history payloads go through parseByteToJson below so the proxy sees them first.
                receiveCallback.onReceive(bleModelParse.parseByteToJson(DEVICE_BIND, value), DEVICE_BIND);
            } else if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_RUN_DATA_DEV)) {  //running data
                // Run data is acknowledged to the device with an empty payload before it is
                // delivered to the app.
                sureRunData();
                receiveCallback.onReceive(bleModelParse.parseByteToJson(DEVICE_RUN_DATA, value), DEVICE_RUN_DATA);
            } else if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_GET_TIME_DEV)) { //get device time
                String json = parseByteToJson(GET_DEVICE_TIME, value);
                receiveCallback.onReceive(json, GET_DEVICE_TIME);
            } else if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_DEV)) { //get history data count
                String data = parseByteToJson(GET_HISTORY_DATA_COUNT, value);
                receiveCallback.onReceive(data, GET_HISTORY_DATA_COUNT);
            } else if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_DEV)) { //get history data
                String json = parseByteToJson(GET_HISTORY_DATA, value);
                receiveCallback.onReceive(json, GET_HISTORY_DATA);
            } else if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_GET_REAL_TIME_DATA_DEV)) { //get real data
                receiveCallback.onReceive(bleModelParse.parseByteToJson(GET_REAL_DATA, value), GET_REAL_DATA);
            } else if (Arrays.equals(cmd, CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_DEV)) { //get mcu Upgrade Data
                receiveCallback.onReceive(bleModelParse.parseByteToJson(MCU_UPGRADE_DATA, value), MCU_UPGRADE_DATA);
            }
        }
    }

    /**
     * bind device
     *
     * @param bindCallback ISendCallback<String>
     */
    public void bind(ISendCallback<String> bindCallback) {
        // Same pattern as the other requests: keep the callback, point at the write
        // characteristic, send the command with an empty payload, and wait for the reply frame in
        // parse.
        this.sendCallback = bindCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_BIND_APP).setData(new byte[0]).assembleCommand());
    }

    /**
     * 发送配网信息，格式默认为Json，各个设备具体格式需各自实现
     *
     * @param isScanCallback isWifiCallback
     * @param json           String
     */
    public void sendConfigData(ISendCallback<String> isScanCallback, String json) {
        // Both checks throw before sendCallback is replaced, so a rejected call leaves the
        // previous callback in place.
        if (bleModelParse == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (json == null || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = isScanCallback;
        setWriteUUID();
        // The payload comes from parseJsonToByte, so the proxy may build it before bleModelParse
        // is asked.
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_CONFIG_DATA_APP)
                .setData(parseJsonToByte(DEVICE_CONFIG_DATA, json)).assembleCommand());
    }

    /**
     * get device time
     *
     * @param getTimeCallback ISendCallback<String>
     */
    public void getDeviceTime(ISendCallback<String> getTimeCallback) {
        this.sendCallback = getTimeCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_GET_TIME_APP).setData(new byte[0]).assembleCommand());
    }

    /**
     * set device time
     *
     * @param setTimeCallback ISendCallback<String>
     * @param json            String
     */
    public void setDeviceTime(ISendCallback<String> setTimeCallback, String json) {
        if (bleModelParse == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (json == null || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = setTimeCallback;
        setWriteUUID();
        // Unlike sendConfigData, the payload is built by bleModelParse directly and the proxy is
        // skipped.
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_SET_TIME_APP)
                .setData(bleModelParse.parseJsonToByte(SET_DEVICE_TIME, json)).assembleCommand());
    }

    /**
     * The device's count reply is decoded through parseByteToJson with GET_HISTORY_DATA_COUNT.
     */
    public void getHistoryDataCount(ISendCallback<String> historyDataCountCallback) {
        this.sendCallback = historyDataCountCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_COUNT_APP)
                .setData(new byte[0])
                .assembleCommand());
    }

    /**
     * get device History Data
     *
     * @param getHistoryDataCallback ISendCallback<String>
     * @param json                   String
     */
    public void getHistoryData(ISendCallback<String> getHistoryDataCallback, String json) {
        if (bleModelParse == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (json == null || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = getHistoryDataCallback;
        setWriteUUID();
        // The proxy gets the first chance to encode the request range through parseJsonToByte.
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_GET_HISTORY_DATA_APP)
                .setData(parseJsonToByte(GET_HISTORY_DATA, json)).assembleCommand());
    }

    /**
     * Does not replace sendCallback, so any reply frame is reported to whichever callback was set
     * last.
     */
    public void sureHistoryData(String json) {
        if (bleModelParse == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (json == null || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_SURE_HISTORY_DATA_APP)
                .setData(parseJsonToByte(SURE_HISTORY_DATA, json)).assembleCommand());
    }

    /**
     * call the proxy to get history data
     */
    public void getHistoryData() {
        // Needs the Context constructor; the proxy then drives the history exchange through this
        // object's listener and conversion methods.
        if (historyDataProxy == null) {
            throw new NullPointerException("historyDataProxy  must be init!");
        }
        historyDataProxy.onStart(1);
    }

    /**
     * get real time data
     *
     * @param getRealDataCallback
     */
    public void getRealData(ISendCallback<String> getRealDataCallback) {
        this.sendCallback = getRealDataCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder()
                .setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_GET_REAL_TIME_DATA_APP)
                .setData(new byte[0])
                .assembleCommand());
    }

    /**
     * @param mode print mode,done 0, undone 1
     */
    @Override
    public void printWriteData(byte[] value, int mode) {
        // Runs only while a hook is active; the clone means decoding cannot change the bytes
        // actually sent. A nonzero mode runs the copy through the parser's Crypt decode, mode 0
        // passes it as is, and errors are only logged.
        if (HookManager.getInstance().isHook()) {
            try {
                byte[] bytes = value.clone();
                if (mode != 0) {
                    if (null != parser) {
                        Crypt crypt = parser.getCrypt();
                        if (null != crypt) {
                            crypt.decode(bytes);
                        }
                    }
                }
                HookManager.getInstance().onWrite(bytes);
            } catch (Exception e) {
                e.printStackTrace();
                Logc.error("hook data error");
            }
        }
    }

    @Override
    public void receiveFinish(byte[] value) {
        // Called by the proxy with the history bytes it collected; they are handed to
        // bleModelParse under GET_HISTORY_DATA.
        if (bleModelParse != null) {
            bleModelParse.parseByteToJson(GET_HISTORY_DATA, value);
        }
    }

    @Override
    public String parseByteToJson(int cmd, byte[] value) {
        if (bleModelParse == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        // An empty string from the proxy means it did not handle this cmd, so bleModelParse
        // decodes instead; without a proxy the result always comes from bleModelParse.
        String json = "";
        if (null != historyDataProxy) {
            json = historyDataProxy.parseByteToJson(cmd, value);
        }
        if (json.equals("")) {
            json = bleModelParse.parseByteToJson(cmd, value);
        }
        return json;
    }

    @Override
    public byte[] parseJsonToByte(int cmd, String json) {
        if (bleModelParse == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        // A null result from the proxy means it did not handle this cmd, so bleModelParse encodes
        // instead.
        byte[] valueByte = null;
        if (null != historyDataProxy) {
            valueByte = historyDataProxy.parseJsonToByte(cmd, json);
        }
        if (valueByte == null) {
            valueByte = bleModelParse.parseJsonToByte(cmd, json);
        }
        return valueByte;
    }

    @Deprecated
    public void sendMcuUpgradeData(ISendCallback<String> mcuDataCallback, String json) {
        if (bleModelParse == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (json == null || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        // The deprecated MCU requests build their payloads with bleModelParse directly; the
        // device's upgrade data replies are decoded in parseCmd under MCU_UPGRADE_DATA.
        this.sendCallback = mcuDataCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_DATA_UPGRADE_APP)
                .setData(bleModelParse.parseJsonToByte(MCU_UPGRADE_DATA, json))
                .assembleCommand());
    }

    @Deprecated
    public void sendMcuUpgradeDataCount(ISendCallback<String> mcuDataCountCallback, String json) {
        if (bleModelParse == null) {
            throw new NullPointerException("this IBleModelParse interface is must implement!");
        }
        if (json == null || json.isEmpty()) {
            throw new NullPointerException("this json is null or empty!");
        }
        this.sendCallback = mcuDataCountCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_COUNT_UPGRADE_APP)
                .setData(bleModelParse.parseJsonToByte(MCU_UPGRADE_DATA_COUNT, json))
                .assembleCommand());
    }

    @Deprecated
    public void sureMcuUpgrade(ISendCallback<String> surCallback) {
        this.sendCallback = surCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_MCU_SURE_UPGRADE_APP)
                .setData(new byte[0])
                .assembleCommand());
    }

    /**
     * Public variant that acknowledges run data with a caller-supplied payload; neither variant
     * replaces sendCallback.
     */
    public void sureRunData(byte[] data) {
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_RUN_DATA_APP)
                .setData(data)
                .assembleCommand());
    }

    /**
     * Sent automatically by parseCmd on each run-data frame, with an empty payload.
     */
    private void sureRunData() {
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_RUN_DATA_APP)
                .setData(new byte[0])
                .assembleCommand());
    }

    public void cleanHistoryData(ISendCallback<String> clearHistoryDataCallback) {
        // The result reaches clearHistoryDataCallback through writeBleCallback on write failure,
        // or through parse when the next valid frame arrives.
        this.sendCallback = clearHistoryDataCallback;
        setWriteUUID();
        send(writeBleCallback, new HetCmdAssemble.Builder().setCommandFlag(CmdConstant.HetCmdConstant.HET_COMMAND_CLEAR_HISTORY_DATA_APP)
                .setData(new byte[0])
                .assembleCommand());
    }

    /**
     * getBatteryLevel
     *
     * @param batteryCallback result string
     */
    public void getBatteryLevel(ISendCallback<String> batteryCallback) {
        // The null check throws before any UUID change; when viseBluetooth is null nothing is read
        // and the callback is never called.
        if (batteryCallback == null) {
            throw new NullPointerException("this sendCallback is null!");
        }
        if (viseBluetooth != null) {
            // Standard Battery Service 180F and Battery Level characteristic 2A19. This leaves
            // viseBluetooth pointed at them until the next setWriteUUID or setNotify.
            viseBluetooth.withUUIDString("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", null);
            read(new IBleCallback<byte[]>() {
                @Override
                public void onSuccess(byte[] data, int type) {
                    if (data != null && data.length > 0) {
                        // Masking gives an unsigned value, so a byte of 0x64 reports "100" and a
                        // byte of 0xC8 reports "200" instead of "-56".
                        String value = String.valueOf(data[0] & 0xFF);
                        batteryCallback.onSendSuccess(value, 0);
                    } else {
                        // Both failure paths report an empty message with code -1.
                        batteryCallback.onSendFail("", -1);
                    }
                }

                @Override
                public void onFailure(BleException exception) {
                    batteryCallback.onSendFail("", -1);
                }
            });
        }

    }

    /**
     * DeviceInfo to get model number
     *
     * @param callback result string
     */
    public void getModelNumber(ISendCallback<String> callback) {
        // The wrappers below differ only in the Device Information characteristic UUID they pass
        // in.
        getDeviceInfo(callback, "00002a24-0000-1000-8000-00805f9b34fb");
    }

    /**
     * DeviceInfo to get serial number
     *
     * @param callback result string
     */
    public void getSerialNumber(ISendCallback<String> callback) {
        getDeviceInfo(callback, "00002a25-0000-1000-8000-00805f9b34fb");
    }

    /**
     * DeviceInfo to get hardware revision
     *
     * @param callback result string
     */
    public void getHardwareRevision(ISendCallback<String> callback) {
        getDeviceInfo(callback, "00002a27-0000-1000-8000-00805f9b34fb");
    }

    /**
     * DeviceInfo to get firmware revision
     *
     * @param callback result string
     */
    public void getFirmwareRevision(ISendCallback<String> callback) {
        getDeviceInfo(callback, "00002a26-0000-1000-8000-00805f9b34fb");
    }

    /**
     * DeviceInfo to get software revision
     *
     * @param callback result string
     */
    public void getSoftwareRevision(ISendCallback<String> callback) {
        getDeviceInfo(callback, "00002a28-0000-1000-8000-00805f9b34fb");
    }

    /**
     * DeviceInfo to get manufacture name
     *
     * @param callback result string
     */
    public void getManufactureName(ISendCallback<String> callback) {
        getDeviceInfo(callback, "00002a29-0000-1000-8000-00805f9b34fb");
    }

    /**
     * DeviceInfo to get pnp id
     *
     * @param callback result string
     */
    public void getPnpId(ISendCallback<String> callback) {
        getDeviceInfo(callback, "00002a50-0000-1000-8000-00805f9b34fb");
    }

    /**
     * DeviceInfo to get system id
     *
     * @param callback result string
     */
    public void getSystemId(ISendCallback<String> callback) {
        getDeviceInfo(callback, "00002a23-0000-1000-8000-00805f9b34fb");
    }

    /**
     * get device info
     *
     * @param uuid     device info char uuid
     * @param callback ISendCallback<String>
     */
    private void getDeviceInfo(ISendCallback<String> callback, String uuid) {
        // A null callback throws at once, and nothing is read when viseBluetooth is null.
        if (callback == null) {
            throw new NullPointerException("this sendCallback is null!");
        }
        if (viseBluetooth != null) {
            // Selects the standard Device Information service 180A with the requested
            // characteristic; no descriptor is needed for a read.
            viseBluetooth.withUUIDString("0000180a-0000-1000-8000-00805f9b34fb", uuid, null);
            read(new IBleCallback<byte[]>() {
                @Override
                public void onSuccess(byte[] data, int type) {
                    if (data != null) {
                        // The raw bytes are hex-encoded and then converted back into a String by
                        // ConvertUtil, so the characteristic value is returned as text.
                        String value = ConvertUtil.convertHexToString(HexUtil.encodeHexStr(data));
                        callback.onSendSuccess(value, 0);
                    } else {
                        // Null data and read failures both report an empty message with code -1.
                        callback.onSendFail("", -1);
                    }
                }

                @Override
                public void onFailure(BleException exception) {
                    callback.onSendFail("", -1);
                }
            });
        }
    }

}
