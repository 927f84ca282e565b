/*
 * Runs a firmware upgrade for a BLE device as a chain: confirmUpgrade asks the server to confirm,
 * its success starts downloadFirmware, and a finished download passes the file path to
 * flashFirmware, which writes it over BLE and reports success to the server. Progress, failure and
 * success go to the IDeviceUpgrade saved by initUiUpgrade, so initUiUpgrade must be called before
 * startDeviceUpgrade: every step reads upgradeCallback, and the server subscribers take the saved
 * context. release frees the BLE helper of the same device.
 */
package com.calsalio.mattressdevs.blemattress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalrivia.library.basecore.BaseCore;
import com.zalrivia.library.basecore.ble.Ble;
import com.zalrivia.library.basecore.http.api.BaseApi;
import com.zalrivia.library.basecore.http.subscriber.BaseSubscriber;
import com.zalrivia.library.basecore.http.subscriber.callback.DownLoadProgressCallBack;
import com.zalrivia.library.ble.zalrivia.common.ZalriViaCallback;
import com.zalrivia.library.ble.zalrivia.ZalriViaBleHelper;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

import java.io.File;

public class BleMattressUpgrader implements IModuleUpgradeFactory<DeviceDetailPresent> {
    private IDeviceUpgrade    upgradeCallback;
    private DeviceDetailPresent presenter;

    private DeviceBean device;
    private FirmwareUpdateBean firmwareUpdate;
    private Context        context;

    /**
     * Bound to the main looper; the BLE callbacks post Runnables here so upgradeCallback runs on
     * the main thread, and handleMessage stays empty because no Message is ever sent to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };


    @Override
    public void release() {
        Log.e("release","release");
        // Does nothing when device is still null, that is before startDeviceUpgrade, or when no
        // helper exists for its MAC address.
        if(device!=null && ZalriViaBleHelper.getInstance(device.getMacAddress())!=null) {
            ZalriViaBleHelper.getInstance(device.getMacAddress()).release();
        }
    }

    @Override
    public void startDeviceUpgrade(DeviceBean device, FirmwareUpdateBean firmwareUpdate) {
        this.device = device;
        this.firmwareUpdate = firmwareUpdate;
        // The stored device and firmwareUpdate must be set before this call because every later
        // step in the chain reads them; the version id becomes a String by concatenation.
        confirmUpgrade(device.getDeviceId(), "2" , firmwareUpdate.getDeviceVersionId() + "");
    }

    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade upgradeCallback, DeviceDetailPresent detailPresent) {
        this.upgradeCallback = upgradeCallback;
        this.presenter = presenter;
        this.context = context;
    }


    /**
     * Downloads the firmware file, then flashes it to the device over BLE.
     */
    private void downloadFirmware() {
        Log.e("uploadFile","uploadFile");
        // The same directory and file name are passed to downloadFile below, so this is where the
        // download lands, e.g. type id 12 and version 1.0.3 give /mnt/sdcard/Het/12_1.0.3.bin.
        final String path = "/mnt/sdcard/Het/" + device.getDeviceTypeId() + "_" + firmwareUpdate.getNewDeviceVersion() + ".bin";
        File file = new File(path);
        // A file left from an earlier run under the same name is removed first so the flash step
        // does not pick up a stale image.
        if (file.exists()) {
            file.delete();
        }
        BaseApi.getInstance().downloadFile(BaseCore.helper().appContext(),
                firmwareUpdate.getFilePath(), "/mnt/sdcard/Het/" ,
                device.getDeviceTypeId() + "_" + firmwareUpdate.getNewDeviceVersion() + ".bin", "",
                new DownLoadProgressCallBack() {

                    @Override
                    public void onFailed(Throwable throwable) {
                        Log.e("downloadFile","onFailed");
                        upgradeCallback.upgradeFailed(new Throwable("doenloda file fail!"));
                    }

                    @Override
                    public void onStart() {
                        Log.e("downloadFile","start");
                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.e("downloadFile","onSuccess");
                        // Progress 1 marks the end of the download; flashing then starts from the
                        // saved path.
                        upgradeCallback.upgradeProgress(1);
                        flashFirmware(path);
                    }

                    @Override
                    public void update(long read, long count) {
                        // Only logged, not forwarded: read 512 of count 2048 gives 512*100/2048 =
                        // 25%.
                        Log.e("progress = ", (int) (read * 100 / count) + "% ");

                    }
                }
        );
    }


    private void flashFirmware(String filePath) {
        Ble.upgrade(device.getMacAddress(), firmwareUpdate.getNewDeviceVersion(), filePath, new ZalriViaCallback() {
            @Override
            public void onError(int code, String message) {
                Log.e("onError","s" + message);
                // The failure is posted to the main thread; the message is appended to an empty
                // string, so a null message becomes the text null.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        upgradeCallback.upgradeFailed(new Throwable("" + message));
                    }
                });
            }

            @Override
            public void onDataProgress(int code) {
                Log.e("onDataProgress","progress = " + code);
                super.onDataProgress(code);
                // Only values above 1 are forwarded, so the 1 already sent when the download
                // finished is not sent again.
                if (code > 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            upgradeCallback.upgradeProgress(code);
                        }
                    });

                }
            }

            @Override
            public void onComplete(byte[] data) {
                Log.e("onComplete","onComplete");
                // The server report is issued before the UI callback is posted, but its reply is
                // ignored, so upgradeSuccess fires whatever the server answers.
                confirmUpgradeSuccess(device.getDeviceId(), firmwareUpdate.getDeviceVersionId() + "");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        upgradeCallback.upgradeSuccess();
                    }
                });
            }
        });
    }


    /**
     * Sends a signed, timestamped, token-carrying request; only a successful reply starts the
     * download, and a failure ends the upgrade through upgradeFailed before the device is touched.
     */
    private void confirmUpgrade(String deviceId, String deviceType, String deviceVersionId) {
        BaseApi.getInstance().post("v1/device/upgrade/confirm", new HetParamsMerge().add("deviceId", deviceId)
                .add("deviceVersionType", deviceType)
                .add("deviceVersionId", deviceVersionId)
                .sign(true).timeStamp(true).accessToken(true).getParams(), String.class).subscribe(new BaseSubscriber<String>(context) {

            @Override
            public void success(String s) {
                downloadFirmware();
            }

            @Override
            public void failure(Throwable e) {
                upgradeCallback.upgradeFailed(new Throwable("确认升级失败！"));
            }
        });
    }

    /**
     * Both callbacks are empty, so a failed report is neither retried nor passed to
     * upgradeCallback.
     */
    private void confirmUpgradeSuccess(String deviceId, String deviceVersionId) {
        BaseApi.getInstance().post("v1/device/upgrade/confirmSuccess", new HetParamsMerge().add("deviceId", deviceId).add("deviceVersionId", deviceVersionId).sign(true).timeStamp(true).accessToken(true).getParams(), String.class).subscribe(new BaseSubscriber<String>(context) {
            @Override
            public void success(String s) {

            }

            @Override
            public void failure(Throwable throwable) {

            }
        });
    }
}
