/*
 * Base for device types that turn numeric command codes into queued tasks. sendCommand builds a
 * task through createCommand: code 3 goes to the subclass's newCommandTask, and every other code
 * goes to buildCommandTask, which pairs a writer and a reader from the subclass's channels inside
 * a CommonProcessor. Tasks go onto one CommandDispatcher, created in the constructor and stopped
 * in release. The callbacks of built tasks are wrapped, so the subclass hooks and the stored
 * protocol head see each result before the caller's callback does.
 */
package com.zalrivia.library.ble.zalrivia;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.common.IConnectListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.zalrivia.cmd.CommandDispatcher;
import com.zalrivia.library.ble.zalrivia.cmd.CommonProcessor;
import com.zalrivia.library.ble.zalrivia.cmd.IReader;
import com.zalrivia.library.ble.zalrivia.cmd.IWriter;
import com.zalrivia.library.ble.zalrivia.cmd.ReaderImp;
import com.zalrivia.library.ble.zalrivia.cmd.WriterImp;
import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;
import com.zalrivia.library.ble.zalrivia.common.IBaseZalriViaBleDevice;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;
import com.calsalio.communitybase.BaseBleDevice;
import com.calsalio.communitybase.GattCharacteristicWrapper;

import java.io.File;

public abstract class BaseZalriViaDevice extends BaseBleDevice implements IBaseZalriViaBleDevice {

    private static final String TAG = "BaseZalriViaDevice";
    private CommandDispatcher commandQueue;
    private ProtocolHead protocolHead;
    /**
     * Only the protected setters write the last power level and the battery flag, and the
     * interface getters return them as last set: zero and false before any set.
     */
    private int lastPower;
    private boolean lastBattery;
    private int protocolVersion, deviceType;

    /**
     * Returning null means that the command is not supported
     */
    protected abstract Runnable newCommandTask(int cmdType, ZalriViaCallback callback, Object extra);

    public BaseZalriViaDevice(@NonNull BleDeviceModel device, int protocolVersion, int deviceType) {
        super(device);
        this.protocolVersion = protocolVersion;
        this.deviceType = deviceType;
        commandQueue = new CommandDispatcher();
    }

    /**
     * Only code 3 bypasses buildCommandTask. Its task is whatever the subclass returns and is not
     * wrapped here, so its events reach onCommandHead and the other hooks only if the subclass
     * arranges it.
     */
    private Runnable createCommand(int cmdType, ZalriViaCallback callback, Object extra) {
        switch (cmdType) {
            case 3:
                return newCommandTask(cmdType, callback, extra);
            default:
                return buildCommandTask(cmdType, callback, extra);
        }
    }

    /**
     * Builds a task from the command's writer and reader; null if either channel is missing.
     */
    protected Runnable buildCommandTask(int cmdType, ZalriViaCallback callback, Object extra) {
        IWriter writer = createWriter(cmdType);
        IReader reader = createReader(cmdType);
        if (writer == null || reader == null) {
            return null;
        }

        // The caller's callback is wrapped once per command, capturing cmdType so the hooks know
        // which command each event belongs to.
        return new CommonProcessor(cmdType,
                wrapCallback(cmdType, callback),
                extra, writer, reader);
    }

    protected abstract GattCharacteristicWrapper getWriteChannel(int cmdType);

    protected abstract GattCharacteristicWrapper getReadChannel(int cmdType);

    protected IWriter createWriter(int cmdType) {
        GattCharacteristicWrapper channel = getWriteChannel(cmdType);
        return channel == null ? null : new WriterImp(channel);
    }

    protected IReader createReader(int cmdType) {
        GattCharacteristicWrapper channel = getReadChannel(cmdType);
        return channel == null ? null : new ReaderImp(channel);
    }

    public void connect(String mac, ZalriViaConnectAdapter listener) {
        super.connect(mac, listener);
    }

    @Override
    public void connect(String mac, IConnectListener callback) {
    }

    @Override
    public void sendClearDataCmd(ZalriViaCallback callback) {
        // Each command method below maps to one code: 53 here, 57 for pre-upgrade, 55 for
        // real-time data and 49 for sync data. These match the codes the helper posts for
        // clearing, handshake, real-time and history requests.
        sendCommand(53, callback, null);
    }

    /**
     * Returns at once, because the task runs later from the dispatcher. A null task, from an
     * unsupported code or a missing channel, is never enqueued; it is reported through onError
     * with code -1, and with a null callback that report is dropped.
     */
    public void sendCommand(int cmdType, ZalriViaCallback callback, Object extra) {
        Log.e(TAG, "sendCmd：" + cmdType);
        Runnable task = createCommand(cmdType, callback, extra);
        if (task != null) {
            commandQueue.enqueue(task);
        } else {
            if (callback != null) {
                callback.onError(-1, "不支持该命令.");
            }
        }
    }


    /**
     * Each event first runs the matching protected hook and then the caller's callback if there is
     * one, so subclass state is updated before callers react.
     */
    private ZalriViaCallback wrapCallback(int cmdType, ZalriViaCallback callback) {
        return new ZalriViaCallback() {
            @Override
            public void onComplete(byte[] data) {
                onCommandComplete(cmdType, data);
                if (callback != null) {
                    callback.onComplete(data);
                }
            }

            @Override
            public void onDataProgress(int progress) {
                onCommandProgress(cmdType, progress);
                if (callback != null) {
                    callback.onDataProgress(progress);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                onCommandError(cmdType, errCode, errMsg);
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }

            @Override
            public void onGetCmdHead(ProtocolHead head) {
                protocolHead = head.clone();
                onCommandHead(cmdType, head);
                if (callback != null) {
                    callback.onGetCmdHead(head);
                }
            }

        };
    }


    /**
     * Holds a target version string and its firmware file; the fields are package-private.
     */
    public static class FirmwareInfo {
        String version;
        File file;
    }

    protected void onCommandHead(int cmdType, ProtocolHead head) {
    }

    protected void onCommandProgress(int cmdType, int progress) {
    }

    protected void onCommandComplete(int cmdType, byte[] result) {
    }

    protected void onCommandError(int cmdType, int errCode, String errMsg) {
    }


    /**
     * protocolHead is written either here or by each head event of a wrapped command, whichever
     * comes last.
     */
    protected void setProtocolHead(ProtocolHead protocolHead) {
        this.protocolHead = protocolHead;
    }


    protected void setLastBattery(boolean lastBattery) {
        this.lastBattery = lastBattery;
    }

    @Override
    public boolean isLastBatty() {
        return lastBattery;
    }

    @Override
    public void sendPreUpgradeCmd(ZalriViaCallback callback) {
        sendCommand(57, callback, null);
    }

    protected void setLastPower(int lastPower) {
        this.lastPower = lastPower;
    }

    @Override
    public int getLastPower() {
        return lastPower;
    }

    @Override
    public void sendRealTimeDataCmd(ZalriViaCallback callback) {
        sendCommand(55, callback, null);
    }

    @Override
    public void sendSyncDataCmd(ZalriViaCallback callback) {
        sendCommand(49, callback, null);
    }

    @Override
    protected void release() {
        commandQueue.stop();
        super.release();
    }
}
