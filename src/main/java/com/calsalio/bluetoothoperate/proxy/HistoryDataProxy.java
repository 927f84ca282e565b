/*
 * Collects a device's stored history records over Bluetooth into a private app file and hands the
 * whole file to the listener once the record count is reached. onStart or onResume raise flags
 * that let getHistoryCount ask the device for its record total, which parseByteToJson stores.
 * getHistoryData then requests the records, and sureHistoryData confirms each one while advancing
 * historyDataCurrentCount. Record frames reach parseByteToJson as command 0x06 and are appended to
 * the file. A main-thread Handler re-runs getHistoryCount every second until onDestroy, so the
 * flags, not the loop, decide whether a request goes out.
 */
package com.calsalio.bluetoothoperate.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.device.HetPubBleDevice;
import com.calsalio.bluetoothoperate.listener.ISendCallback;
import com.calsalio.log.Logc;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class HistoryDataProxy {
    public static final String HISTORY_DATA = "HISTORY_DATA";
    /**
     * True only when the sync began at record 1; a successful count reply then starts the transfer
     * with getHistoryData instead of confirming a record.
     */
    private boolean isFirstFrameData;
    private Context context;
    private HetPubBleDevice hetPubBleDevice;
    private IHistoryDataListener listener;
    /**
     * Record total reported by the device; written only in parseByteToJson for command 0x05 and
     * compared with historyDataCurrentCount to detect the end.
     */
    private int historyDataAllCount;
    private int historyDataCurrentCount;

    private boolean isStartGetHistoryData;
    /**
     * One-shot flag: getHistoryCount sends a count request only while this is set and clears it at
     * once, so the one-second loop does not repeat the request.
     */
    private boolean isNeedGetHistoryDataAllCount;
    /**
     * Any message simply re-enters getHistoryCount, which posts the next message, so the two form
     * a polling loop on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            getHistoryCount();
        }
    };
    private boolean isOperateDevice;

    public HistoryDataProxy(Context context, HetPubBleDevice hetPubBleDevice, IHistoryDataListener listener) {
        this.context = context.getApplicationContext();
        this.hetPubBleDevice = hetPubBleDevice;
        this.listener = listener;
    }

    public HistoryDataProxy setOperateDevice(boolean operateDevice) {
        isOperateDevice = operateDevice;
        return this;
    }


    /**
     * 启动获取数据
     *
     * @param historyDataCurrentCount
     */
    public void onStart(int historyDataCurrentCount) {
        isOperateDevice = false;
        // Starting at record 1 means a fresh sync, so bytes left in the file from an earlier run
        // are deleted before any frame is appended.
        if (historyDataCurrentCount == 1) {
            isFirstFrameData = true;
            context.deleteFile(HISTORY_DATA);
        } else {
            isFirstFrameData = false;
        }
        isNeedGetHistoryDataAllCount = true;
        isStartGetHistoryData = true;
        this.historyDataCurrentCount = historyDataCurrentCount;
        getHistoryCount();
    }

    public void onResume() {
        isOperateDevice = false;
        isFirstFrameData = false;
        // Nothing is sent here; the next handler tick sees the raised flag and re-requests the
        // count, and because isFirstFrameData is false the reply leads to a confirmation rather
        // than a new transfer.
        isNeedGetHistoryDataAllCount = true;
        isStartGetHistoryData = true;
    }

    public void onPause() {
        isOperateDevice = false;
        isFirstFrameData = false;
        isNeedGetHistoryDataAllCount = false;
        isStartGetHistoryData = false;
    }

    public void onStop() {
        onPause();
    }

    public void onDestroy() {
        // Removing the pending tick is the only way the loop started by getHistoryCount ends.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isOperateDevice() {
        return isOperateDevice;
    }

    public int getHistoryDataAllCount() {
        return historyDataAllCount;
    }

    public int getHistoryDataCurrentCount() {
        return historyDataCurrentCount;
    }

    private void getHistoryCount() {
        if (hetPubBleDevice != null && isNeedGetHistoryDataAllCount) {
            isNeedGetHistoryDataAllCount = false;

            hetPubBleDevice.getHistoryDataCount(new ISendCallback<String>() {
                @Override
                public void onSendFail(String s, int i) {
                    if (listener != null) {
                        listener.onFail(s, i);
                    }
                }

                @Override
                public void onSendSuccess(String s, int i) {
                    // historyDataAllCount is whatever parseByteToJson last stored from a 0x05
                    // frame; a total of zero on a first-frame sync ends at once with a null
                    // payload.
                    if (isFirstFrameData) {
                        //开始获取历史数据
                        if (historyDataAllCount > 0) {
                            getHistoryData();
                        } else {
                            if (listener != null) {
                                listener.receiveFinish(null);
                            }
                        }
                    } else {
                        sureHistoryData();
                    }
                }
            });

        }

        handler.sendEmptyMessageDelayed(2, 1000);
    }


    private void getHistoryData() {
        if (hetPubBleDevice != null) {
            hetPubBleDevice.getHistoryData(new ISendCallback<String>() {
                @Override
                public void onSendFail(String s, int i) {
                    if (listener != null) {
                        listener.onFail(s, i);
                    }
                }

                @Override
                public void onSendSuccess(String s, int i) {
                    sureHistoryData();
                }
            }, "json");
        }
    }


    private void sureHistoryData() {
        if (hetPubBleDevice != null) {
            // Once the confirmed index reaches the total, the file holds every record, so it is
            // read whole, passed to the listener and deleted so the next sync starts empty.
            if (historyDataCurrentCount == historyDataAllCount) {
                FileInputStream in = null;
                try {
                    in = context.openFileInput(HISTORY_DATA);
                    byte[] buffer = new byte[in.available()];
                    in.read(buffer);
                    if (listener != null) {
                        listener.receiveFinish(buffer);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    context.deleteFile(HISTORY_DATA);
                }
            }


            // Confirms and advances while the index does not exceed the total; with a total of 3,
            // index 3 first delivers the file, then still sends one confirmation and moves to 4,
            // after which this does nothing.
            if (historyDataCurrentCount < historyDataAllCount + 1 && isStartGetHistoryData) {
                hetPubBleDevice.sureHistoryData("json");
                historyDataCurrentCount++;
            }
        }
    }

    public void doReceiveHistoryData(String json) {

        // A frame arriving while no sync is started is still stored, but marks the proxy as
        // operating the device.
        if (!isStartGetHistoryData) {
            isOperateDevice = true;
        }

        if (json == null) {
            throw new NullPointerException("this json is null!");
        }
        Logc.i(HISTORY_DATA + ":" + json);
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(HISTORY_DATA, Context.MODE_APPEND);
            // The hex string is decoded back to raw bytes and appended, so the file holds the
            // record frames concatenated in arrival order.
            out.write(HexUtil.decodeHex(json.toCharArray()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public String parseByteToJson(int command, byte[] data) {
        String historyJson = "";
        switch (command) {
            case 0x05:
                byte[] countBytes = new byte[2];
                // Bytes 4 and 5 of a 0x05 frame carry the record total; a frame shorter than six
                // bytes makes arraycopy throw.
                System.arraycopy(data, 4, countBytes, 0, 2);
                historyDataAllCount = ConvertUtil.bytesToIntHigh(countBytes);
                historyJson = HexUtil.encodeHexStr(data);
                break;
            case 0x06:
                historyJson = HexUtil.encodeHexStr(data);
                doReceiveHistoryData(historyJson);
                break;
            default:
                break;
        }
        return historyJson;
    }

    public byte[] parseJsonToByte(int command, String json) {
        // The json argument is unused; the payload is always the two-byte historyDataCurrentCount,
        // with 0x07 adding a trailing 0x00 and unknown commands giving null.
        byte[] historyBytes = ConvertUtil.intToBytesHigh(historyDataCurrentCount, 2);
        switch (command) {
            case 0x06:
                return new byte[]{historyBytes[0], historyBytes[1]};
            case 0x07:
                return new byte[]{historyBytes[0], historyBytes[1], 0x00};
            default:
                break;
        }
        return null;
    }


}
