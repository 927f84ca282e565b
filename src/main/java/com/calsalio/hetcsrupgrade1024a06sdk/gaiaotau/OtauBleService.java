package com.calsalio.hetcsrupgrade1024a06sdk.gaiaotau;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.calsalio.hetcsrupgrade1024a06sdk.vmupgrade.UpgradeProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通过GAIA服务给设备发送升级文件的服务（同进程绑定）。
 * 过程通过 Handler 消息通知：1 是否支持GAIA，2 是否支持升级，5 升级步骤（0 开始，1 校验，2 传输完成），
 * 7 发送进度（UpgradeProgress），4 请求确认，3 升级结束，6 出错。
 */
@SuppressLint("MissingPermission")
public class OtauBleService extends Service {

    public static final int MSG_GAIA_SUPPORT = 1;
    public static final int MSG_UPGRADE_SUPPORT = 2;
    public static final int MSG_UPGRADE_FINISHED = 3;
    public static final int MSG_REQUEST_CONFIRMATION = 4;
    public static final int MSG_STEP_CHANGED = 5;
    public static final int MSG_ERROR = 6;
    public static final int MSG_UPLOAD_PROGRESS = 7;

    public static final int STEP_START = 0;
    public static final int STEP_VALIDATION = 1;
    public static final int STEP_TRANSFER_COMPLETE = 2;

    /**
     * 传输完成后请求设备确认提交
     */
    public static final int CONFIRMATION_TRANSFER_COMPLETE = 1;

    private static final UUID GAIA_SERVICE = UUID.fromString("00001100-d102-11e1-9b23-00025b00a5a5");
    private static final UUID GAIA_COMMAND = UUID.fromString("00001101-d102-11e1-9b23-00025b00a5a5");
    private static final int CHUNK_SIZE = 16;
    private static final byte[] COMMIT = {0x00, 0x0A, 0x16, 0x01};
    private static final byte[] ABORT = {0x00, 0x0A, 0x16, 0x00};

    private final IBinder binder = new OtauBinder();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic command;
    private byte[] image;
    private int sent;
    private boolean upgrading;

    public class OtauBinder extends Binder {
        public OtauBleService getService() {
            return OtauBleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void addHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    private void post(int what, Object obj) {
        for (Handler handler : handlers) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    public boolean connect(String address) {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        gatt = device.connectGatt(this, false, gattCallback);
        return gatt != null;
    }

    public void startUpgrade(File file) {
        if (command == null) {
            post(MSG_ERROR, "gaia not ready");
            return;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            image = new byte[(int) file.length()];
            int read = 0;
            while (read < image.length) {
                int n = in.read(image, read, image.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            post(MSG_ERROR, e.getMessage());
            return;
        }
        sent = 0;
        upgrading = true;
        post(MSG_STEP_CHANGED, STEP_START);
        writeNext();
    }

    @SuppressWarnings("deprecation")
    private void writeNext() {
        if (!upgrading || gatt == null) {
            return;
        }
        if (sent >= image.length) {
            post(MSG_STEP_CHANGED, STEP_TRANSFER_COMPLETE);
            post(MSG_REQUEST_CONFIRMATION, CONFIRMATION_TRANSFER_COMPLETE);
            return;
        }
        int length = Math.min(CHUNK_SIZE, image.length - sent);
        byte[] chunk = new byte[length];
        System.arraycopy(image, sent, chunk, 0, length);
        command.setValue(chunk);
        if (!gatt.writeCharacteristic(command)) {
            upgrading = false;
            post(MSG_ERROR, "write failed");
        }
    }

    /**
     * 回答设备的确认请求：同意则提交升级，否则中止
     */
    @SuppressWarnings("deprecation")
    public void sendConfirmation(int type, boolean accept) {
        if (gatt == null || command == null) {
            return;
        }
        upgrading = false;
        command.setValue(accept ? COMMIT : ABORT);
        gatt.writeCharacteristic(command);
        if (accept && type == CONFIRMATION_TRANSFER_COMPLETE) {
            post(MSG_STEP_CHANGED, STEP_VALIDATION);
            post(MSG_UPGRADE_FINISHED, null);
        }
    }

    public void stopUpgrade() {
        upgrading = false;
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        upgrading = false;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        command = null;
        handlers.clear();
        super.onDestroy();
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && upgrading) {
                upgrading = false;
                post(MSG_ERROR, "disconnected");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(GAIA_SERVICE);
            command = service == null ? null : service.getCharacteristic(GAIA_COMMAND);
            post(MSG_GAIA_SUPPORT, service != null ? 1 : 0);
            post(MSG_UPGRADE_SUPPORT, command != null ? 1 : 0);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (!upgrading) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                upgrading = false;
                post(MSG_ERROR, "gatt status " + status);
                return;
            }
            sent += characteristic.getValue() == null ? 0 : characteristic.getValue().length;
            post(MSG_UPLOAD_PROGRESS, new UpgradeProgress(sent, image.length));
            writeNext();
        }
    };
}
