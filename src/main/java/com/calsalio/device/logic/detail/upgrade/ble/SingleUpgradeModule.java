/*
 * Upgrades one firmware image on a Bluetooth device: it downloads the file named in config, hands
 * it to an OTA manager through the shared OtaDispatcher, and confirms the new version with the
 * server. startDeviceUpgrade records the device and version id and starts the download; on
 * completion upgrade() runs on the handler, drops an open connection if there is one, and after a
 * delay registers and prepares the manager, while startOta schedules startOta2. As IOtaProcedure
 * it receives the dispatcher's progress, completion and error callbacks and passes them to the
 * listener given in initUiUpgrade. On completion or error it releases the manager first.
 * initUiUpgrade must be called before startDeviceUpgrade.
 */
package com.calsalio.device.logic.detail.upgrade.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothoperate.device.BaseBluetoothDevice;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.device.logic.R;
import com.calsalio.device.logic.control.bean.RomUpdateConfig;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;
import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.manager.IOtaManager;
import com.calsalio.hetbleotasdk.manager.OtaDispatcher;
import com.calsalio.hetbleotasdk.model.OtaParams;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.hetcsrupgrade1024a06sdk.gaiaotau.Csr1024a06Manager;
import com.calsalio.log.Logc;

import java.io.File;

import rx.functions.Action1;

public class SingleUpgradeModule implements IModuleUpgradeFactory<DeviceDetailPresent>, IOtaProcedure {
    private DeviceDetailPresent present;
    private BluetoothDevice bluetoothDevice;
    /**
     * Device and version id are kept for the server confirmation in checkStatus.
     */
    String deviceId;
    private String mac;
    String deviceVersionId;
    private IDeviceUpgrade deviceUpgrade;
    /**
     * Dispatcher singleton, set in upgrade(); startOta and release() use it afterwards.
     */
    private OtaDispatcher manager;
    /**
     * Bound to the looper of the thread that builds this module; the download completion and every
     * delay below run there.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private RomUpdateConfig config;
    private IOtaManager currentOtaManager;

    public SingleUpgradeModule(RomUpdateConfig config) {
        this.config = config;
    }

    @Override
    public void onStartUpgrade() {

    }

    /**
     * Forwarded unchanged; a multi-image parent rescales it.
     */
    @Override
    public void onProgress(int progress) {
        deviceUpgrade.upgradeProgress(progress);
    }

    @Override
    public void onCompleted() {
        // The manager is released before the server check, so it is gone whatever the check
        // returns.
        release();
        checkStatus(deviceId, deviceVersionId);
    }

    @Override
    public void onError(String message) {
        release();
        deviceUpgrade.upgradeFailed(new Exception(message));
    }

    @Override
    public void onMessage(String msg) {

    }

    /**
     * 校验升级状态
     *
     * @param deviceId
     * @param deviceVersionId
     */
    private void checkStatus(String deviceId, String deviceVersionId) {
        // Reports success only after the server accepts the new version id for this device; both a
        // rejected result and a request error give the download error text.
        present.mModel.firewareConfirmSuccess(deviceId, deviceVersionId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        // A null result or a non-zero code is reported as a failure.
                        if (apiResult != null && apiResult.getCode() == 0) {
                            if (deviceUpgrade != null) {
                                deviceUpgrade.upgradeSuccess();
                            }
                        } else if (deviceUpgrade != null) {
                            String errorInfo = BluetoothDeviceManager.getInstance().getContext().getString(R.string.device_upgrade_error_download);
                            deviceUpgrade.upgradeFailed(new Exception(errorInfo));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (deviceUpgrade != null) {
                            String errorInfo = BluetoothDeviceManager.getInstance().getContext().getString(R.string.device_upgrade_error_download);
                            deviceUpgrade.upgradeFailed(new Throwable(errorInfo));
                        }
                    }
                });
    }



    /**
     * Downloads config's url into a file named by config.getFileName() under "upgrade"; download
     * progress is only logged, not forwarded to the listener.
     */
    private void download(final RomUpdateConfig config) {
        DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
            @Override
            public void onStart() {
                Logc.debug("----------on start=-----------");


            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                Logc.debug("----------update=-----------" + bytesRead + "-- contentLength --" + contentLength + "--- done:" + done);
            }

            @Override
            public void onFailed(Throwable e) {
                Logc.debug("----------on Failed=-----------" + e.getMessage());
                String errorInfo = BluetoothDeviceManager.getInstance().getContext().getString(R.string.device_upgrade_error_download);
                deviceUpgrade.upgradeFailed(new Exception(errorInfo));
            }

            @Override
            public void onComplete(String filePath) {
                // The rom path is set only when the file exists, and upgrade() is posted so it
                // runs on this module's looper rather than on the download callback's thread.
                if (new File(filePath).exists()) {
                    config.setRomPath(filePath);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            upgrade();
                        }
                    });

                } else {
                    deviceUpgrade.upgradeFailed(new Exception("File operating fail!"));
                }
            }
        };
        Api.getInstance().download(config.getUrl(), "upgrade", config.getFileName(), downloadProgressListener);
    }

    /**
     * Used when upgrade() found a device object; otherwise the overload below builds one from the
     * MAC.
     */
    private void generateManager(RomUpdateConfig config, BluetoothDevice bluetoothDevice) {
        currentOtaManager = config.getOtaManager();
        // startOta only installs a listener or posts a delayed task, so the register and prepare
        // calls below still happen before OTA starts.
        startOta();
        manager.registerManager(this.config.getOtaType(), currentOtaManager);
        manager.prepareManager(this.config.getOtaType(),
                new OtaParams()
                        .withDevice(bluetoothDevice)
                        .withRomPath(config.getRomPath()));
    }

    /**
     * Resolves the device from the default adapter by MAC when no device object was found.
     */
    private void generateManager(RomUpdateConfig config) {
        currentOtaManager = config.getOtaManager();
        startOta();
        manager.registerManager(this.config.getOtaType(), currentOtaManager);
        manager.prepareManager(this.config.getOtaType(),
                new OtaParams()
                        .withDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BleUtil.convertValidMac(mac)))
                        .withRomPath(config.getRomPath()));
    }

    /**
     * 根据模块类型去解析固件信息
     *
     * @param firmwareUpdateBean
     * @return
     */
    private int getDeviceVersionId(FirmwareUpdateBean firmwareUpdateBean) {
        // Example: for an MCU config with deviceVersionId 12 and deviceBleFirmId 7 the result is
        // 12; for any other type it is 7.
        if (OtaType.MCU == config.getOtaType()) {
            return firmwareUpdateBean.getDeviceVersionId();
        } else {
            return firmwareUpdateBean.getDeviceBleFirmId();
        }
    }

    private void startOta() {
        // For this manager, OTA starts 6 s after its prepare listener reports the upgrade as
        // supported. Other managers start on a fixed timer: 400 ms for MCU and 8 s otherwise.
        if (currentOtaManager instanceof Csr1024a06Manager) {
            ((Csr1024a06Manager) currentOtaManager).setPrepareListener(new Csr1024a06Manager.IUpgradePrepareListener() {
                @Override
                public void upgradePrepare(boolean isFromNordicApplication) {
                    // A false flag is reported through onError, which also releases the manager.
                    if (!isFromNordicApplication) {
                        onError("upgrade not supported");
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            manager.startOta2(SingleUpgradeModule.this);
                        }
                    }, 6 * 1000);

                }
            });
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manager.startOta2(SingleUpgradeModule.this);
                }
            }, config.getOtaType() == OtaType.MCU ? 400 : 8 * 1000);

        }
    }

    @Override
    public void release() {
        // Unregisters from the shared dispatcher before destroying, so the dispatcher keeps no
        // destroyed manager.
        manager.unregisterManager(currentOtaManager);
        if (currentOtaManager != null) {
            currentOtaManager.destroy();
        }
    }

    @Override
    public void startDeviceUpgrade(DeviceBean device, FirmwareUpdateBean firewareUpdateBean) {
        // With no listener there is nowhere to report failure, so this only logs; initUiUpgrade
        // must run first.
        if (deviceUpgrade == null) {
            Logc.debug("deviceUpgrade is null");
            return;
        }
        if (present == null || present.mModel == null) {
            deviceUpgrade.upgradeFailed(new Exception("present or present.mModel is null"));
            return;
        }
        if (firewareUpdateBean == null) {
            deviceUpgrade.upgradeFailed(new Exception("firewareUpdateBean is null"));
            return;
        }
        mac = device.getMacAddress();
        deviceId = device.getDeviceId();
        // Which id is used depends on the module type, see getDeviceVersionId; it is stored as a
        // string for the server call.
        deviceVersionId = String.valueOf(getDeviceVersionId(firewareUpdateBean));
        download(config);
    }

    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, DeviceDetailPresent present) {
        this.deviceUpgrade = deviceUpgrade;
        this.present = present;
    }

    public void upgrade() {
        manager = OtaDispatcher.getInstance();
        manager.withContext(BluetoothDeviceManager.getInstance().getContext().getApplicationContext());
        // The device object is looked up once and cached; if it is connected, the connection is
        // dropped here before the OTA manager is prepared.
        if (bluetoothDevice == null) {
            BaseBluetoothDevice baseBluetoothDevice = BluetoothDeviceManager.getInstance().getDevice(mac);
            if (baseBluetoothDevice != null) {
                bluetoothDevice = baseBluetoothDevice.getDevice();
                if (baseBluetoothDevice.isConnected())
                    baseBluetoothDevice.disconnect();
            }
        }
        // Preparing waits 200 ms for MCU or 4 s otherwise after the disconnect, then uses the
        // cached device if one was found, else builds one from the MAC.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bluetoothDevice == null) {
                    generateManager(config);
                } else {
                    generateManager(config, bluetoothDevice);
                }
            }
        }, config.getOtaType() == OtaType.MCU ? 200 : 4 * 1000);
        Logc.debug("jdoe:----------update-----------  :" + "update");
    }
}
