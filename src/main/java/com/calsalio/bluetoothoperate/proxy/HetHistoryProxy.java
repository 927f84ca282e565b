/*
 * Downloads a device's stored history records into one byte array. start() registers the proxy
 * with the device and asks for the record count. The count reply gives the total number of records
 * and total bytes, and then record 1 is requested. Each record reply has its payload appended to a
 * private cache file, reports progress and is confirmed to the device by index. When the index
 * reaches the total, the file is read back, passed to receiveFinish and deleted. A 20-second
 * timer, rearmed around each request, reports "timeout" and calls stop(), which resets all
 * counters and unregisters the proxy.
 */
package com.calsalio.bluetoothoperate.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.callback.IBleCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.device.HetOpenPlatformBluetoothDevice;
import com.calsalio.bluetoothoperate.listener.IReceiveCallback;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.HetOpenPlatformCmdInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class HetHistoryProxy implements IReceiveCallback<HetOpenPlatformCmdInfo> {
    public static final String HISTORY_CACHE = "HISTORY_DATA";

    /**
     * Command codes matched against getCmd() in onReceive.
     */
    private static final int HISTORY_COUNT = 0xA030;
    private static final int HISTORY_DATA = 0xA031;

    private static final int TIMEOUT = 1;
    /**
     * Timeout in milliseconds.
     */
    private static final int TIME_DELAY = 20000;

    private Context context;
    private HetOpenPlatformBluetoothDevice hetPubBleDevice;
    private IHetHistoryListener listener;

    private boolean operatingDevice;
    /**
     * True until a count reply arrives; getHistoryCount sends a request only while it is set.
     */
    private boolean isNeedGetHistoryDataAllCount;
    private int historyDataAllCount;
    /**
     * Total payload size from the count reply; caps how much of the cache file is delivered.
     */
    private int allDataInByte;
    /**
     * 1-based index of the record being received or confirmed; reset to 0 by stop().
     */
    private int historyDataCurrentCount;

    public HetHistoryProxy(Context context, HetOpenPlatformBluetoothDevice hetPubBleDevice, IHetHistoryListener listener) {
        // Keeps the application context so the proxy does not hold an activity.
        this.context = context.getApplicationContext();
        this.hetPubBleDevice = hetPubBleDevice;
        this.listener = listener;
    }

    private void getHistoryCount() {
        if (isNeedGetHistoryDataAllCount) {
            postDelayMessage();
            hetPubBleDevice.getHistoryDataCount(this.sendCallback);
        }
    }

    private void getHistoryData() {
        // The index is sent as two bytes produced by intToBytesHigh.
        byte[] tempByte = ConvertUtil.intToBytesHigh(historyDataCurrentCount, 2);
        byte[] data = new byte[]{tempByte[0], tempByte[1]};
        hetPubBleDevice.getHistoryData(this.sendCallback, data);
        postDelayMessage();
    }

    private void sureHistoryData() {

        if (historyDataCurrentCount == historyDataAllCount) {
            FileInputStream fis = null;
            try {
                fis = context.openFileInput(HISTORY_CACHE);
                int size = fis.available();
                // Reads at most allDataInByte bytes, and none when it is negative, using a single
                // read call.
                byte[] buffer = new byte[Math.min(size, Math.max(allDataInByte, 0))];
                int length = fis.read(buffer);
                if (length > 0 && listener != null) {
                    listener.receiveFinish(buffer);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The file and the registration are dropped whether or not the read succeeded.
                context.deleteFile(HISTORY_CACHE);
                hetPubBleDevice.removeHistoryDataProxy(this);
            }
        }

        // Confirms the current record while its index is at most the total and the proxy is not
        // paused. Example with 3 records: replies 1 and 2 confirm index 1 and 2 and rearm the
        // timer. Reply 3 first delivers the file, then confirms index 3 without a timer, leaving
        // the index at 4, so later replies confirm nothing.
        if (historyDataCurrentCount < historyDataAllCount + 1 && isOperatingDevice()) {
            byte[] tempByte = ConvertUtil.intToBytesHigh(historyDataCurrentCount, 2);
            // A confirmation is the two index bytes followed by a zero byte.
            byte[] data = new byte[]{tempByte[0], tempByte[1], 0x00};
            hetPubBleDevice.sureHistoryData(this.sendCallback, data);
            if (historyDataCurrentCount != historyDataAllCount) {
                postDelayMessage();
            } else removeDelayMessage();
            historyDataCurrentCount++;
        }
    }

    public void doReceiveHistoryData(String src) {
        if (src == null || src.isEmpty()) throw new NullPointerException("this json is null or empty!");

        FileOutputStream fos = null;
        try {
            // MODE_APPEND makes each record extend the file; start() and stop() delete it so a new
            // download begins empty.
            fos = context.openFileOutput(HISTORY_CACHE, Context.MODE_APPEND);
            // The payload arrives as hex text and is decoded back to raw bytes before it is
            // stored.
            byte[] data = HexUtil.decodeHex(src.toCharArray());
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void postDelayMessage() {
        // Removing first keeps a single pending timeout, so each call restarts the 20-second
        // window.
        handler.removeMessages(TIMEOUT);
        handler.sendEmptyMessageDelayed(TIMEOUT, TIME_DELAY);
    }

    private void removeDelayMessage() {
        handler.removeMessages(TIMEOUT);
    }

    private IBleCallback<CmdInfo> sendCallback = new IBleCallback<CmdInfo>() {
        @Override
        public void onSuccess(CmdInfo data, int type) {

        }

        @Override
        public void onFailure(BleException exception) {
            // A failed send is passed to the listener as its description.
            listener.onFail(exception.getDescription());
        }
    };

    /**
     * Only TIMEOUT is ever sent to this handler, so any message counts as a timeout; it runs on
     * the main looper whatever thread armed it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null) {
                listener.onFail("timeout");
            }
            stop();
        }
    };

    public boolean isOperatingDevice() {
        return operatingDevice;
    }


    public void pause() {
        // Pausing only makes onReceive ignore replies and blocks confirmations; an armed timer
        // keeps running.
        operatingDevice = false;
    }

    public void resume() {
        operatingDevice = true;
        // Once the total is known, the record at the current index is requested again.
        if (historyDataAllCount > 0) {
            getHistoryData();
        }
    }

    public void start() {
        // The proxy is registered before the request so the reply can reach it, and any old cache
        // is removed.
        hetPubBleDevice.setHistoryDataProxy(this);
        context.deleteFile(HISTORY_CACHE);
        operatingDevice = true;
        isNeedGetHistoryDataAllCount = true;
        historyDataCurrentCount = 1;
        getHistoryCount();
    }

    public void stop() {
        removeDelayMessage();
        operatingDevice = false;
        isNeedGetHistoryDataAllCount = true;
        historyDataAllCount = 0;
        allDataInByte = 0;
        historyDataCurrentCount = 0;
        context.deleteFile(HISTORY_CACHE);
        hetPubBleDevice.removeHistoryDataProxy(this);
    }

    @Override
    public void onReceive(HetOpenPlatformCmdInfo data, int type) {
        if (!isOperatingDevice()) {
            // While paused, replies are not processed; a "pause_history" event is posted instead.
            PermissionCheck.getInstance().mRxManage.post("pause_history", null);
            return;
        }
        if (data == null) {
            listener.onFail("receive error!");
            return;
        }
        switch (data.getCmd()) {
            case HISTORY_COUNT:
                removeDelayMessage();
                byte[] receivePacket = (byte[]) data.getReceivePacket();
                // The reply must have at least 12 bytes because bytes 6 to 11 are read.
                if (receivePacket == null || receivePacket.length < 12) {
                    if (listener != null) {
                        listener.onFail("receive error!");
                    }
                    break;
                }
                byte[] tempByte = new byte[2];
                byte[] allCount = new byte[4];
                System.arraycopy(receivePacket, 10, tempByte, 0, tempByte.length);
                // Bytes 10 and 11 hold the record total and bytes 6 to 9 hold the byte total, each
                // decoded with bytesToIntHigh.
                historyDataAllCount = ConvertUtil.bytesToIntHigh(tempByte);
                System.arraycopy(receivePacket, 6, allCount, 0, allCount.length);
                allDataInByte = ConvertUtil.bytesToIntHigh(allCount);
                isNeedGetHistoryDataAllCount = false;
                if (historyDataAllCount > 0) {
                    getHistoryData();
                } else if (listener != null) {
                    listener.receiveFinish(null);
                }
                break;
            case HISTORY_DATA:
                removeDelayMessage();
                byte[] historyPacket = (byte[]) data.getReceivePacket();
                // The payload drops the first 8 bytes and the last byte; for example, a 30-byte
                // packet gives 21 bytes, taken from index 8 to 28.
                if (historyPacket != null && historyPacket.length > 9) {
                    byte[] history = new byte[historyPacket.length - 9];
                    System.arraycopy(historyPacket, 8, history, 0, history.length);
                    String historyStr = HexUtil.encodeHexStr(history);
                    doReceiveHistoryData(historyStr);
                }
                if (historyDataAllCount > 0) {
                    // Integer percentage, for example record 2 of 3 gives 66.
                    listener.onProgress(historyDataCurrentCount * 100 / historyDataAllCount);
                }
                sureHistoryData();
                break;
        }
    }

    @Override
    public void onReceiveFail(String exception, int status) {

    }
}
