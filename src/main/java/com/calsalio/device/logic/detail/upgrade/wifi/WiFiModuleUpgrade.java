/*
 * Drives a device firmware upgrade through the detail presenter's model. initUiUpgrade must be
 * called first to store the callback and presenter. startDeviceUpgrade then sends a confirm
 * request, and once the server accepts it, getProgress starts a background thread that polls the
 * progress endpoint once a second. Polling continues while the shared running flag is true; the
 * progress, status-check and error callbacks clear it when they report success or failure through
 * IDeviceUpgrade, and release clears it and interrupts the thread. The callback's upgrade type
 * selects both the confirm endpoint and how progress responses are read.
 */
package com.calsalio.device.logic.detail.upgrade.wifi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

import rx.functions.Action1;

public class WiFiModuleUpgrade implements IModuleUpgradeFactory<DeviceDetailPresent> {

    private DeviceDetailPresent present;
    private IDeviceUpgrade deviceUpgrade;
    /**
     * Kept from the last startDeviceUpgrade so checkStatus can read its product flag once the
     * progress reaches 100.
     */
    DeviceBean deviceBean;

    //用于控制是否需要一直请求设备升级进度
    private boolean running = true;


    /**
     * Only stores the callback and presenter; the context is not kept.
     */
    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, DeviceDetailPresent present) {
        this.deviceUpgrade = deviceUpgrade;
        this.present = present;
    }

    @Override
    public void startDeviceUpgrade(final DeviceBean deviceBean, final FirmwareUpdateBean firewareUpdateBean) {
        if (present == null || present.mModel == null) {
            deviceUpgrade.upgradeFailed(new Exception("present or present.mModel is null"));
            return;
        }
        if (deviceUpgrade == null) {
            //没有回调，无法通知失败
            return;
        }
        if (deviceBean == null) {
            deviceUpgrade.upgradeFailed(new Exception("deviceBean is null"));
            return;
        }
        if (firewareUpdateBean == null) {
            deviceUpgrade.upgradeFailed(new Exception("firewareUpdateBean is null"));
            return;
        }
        // Stored before any request is sent, because checkStatus later reads this field rather
        // than the method argument.
        this.deviceBean = deviceBean;
        final String deviceId = deviceBean.getDeviceId();
        // The module type, turned into a string, is sent as the product id; only the type-0
        // confirm request uses it.
        final String productId = String.valueOf(deviceBean.getModuleType());
        final String deviceVersionId = String.valueOf(firewareUpdateBean.getDeviceVersionId());

        // Reset here so an upgrade started after release or after a finished run can poll again.
        running = true;
        // Type 0 confirms through confirmUpdate with device, product and version ids; any other
        // type uses the WiFi confirm, which takes no product id. Both branches start polling only
        // on result code 0. Otherwise they report failure with the server message, "result error"
        // for a null result, or the thrown error.
        if (deviceUpgrade.getUpgradeType() == 0) {
            present.mModel.confirmUpdate(deviceId, productId, deviceVersionId).subscribe(new Action1<ApiResult>() {
                @Override
                public void call(ApiResult result) {
                    if (result != null) {
                        if (result.getCode() == 0) {
                            getProgress(deviceId, deviceVersionId);
                        } else {
                            deviceUpgrade.upgradeFailed(new Exception(result.getMsg()));
                        }
                    } else {
                        deviceUpgrade.upgradeFailed(new Exception("result error"));
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    deviceUpgrade.upgradeFailed(new Exception(throwable));
                }
            });
        } else {
            present.mModel.upgradeWiFiConfirm(deviceId, deviceVersionId).subscribe(new Action1<ApiResult>() {
                @Override
                public void call(ApiResult result) {
                    if (result != null) {
                        if (result.getCode() == 0) {
                            getProgress(deviceId, deviceVersionId);
                        } else {
                            deviceUpgrade.upgradeFailed(new Exception(result.getMsg()));
                        }
                    } else {
                        deviceUpgrade.upgradeFailed(new Exception("result error"));
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    deviceUpgrade.upgradeFailed(new Exception(throwable));
                }
            });
        }
    }


    private Thread getprogressThread = null;

    /**
     * Each call creates and starts a new thread and replaces the stored reference, which release
     * interrupts.
     */
    private void getProgress(final String deviceId, final String deviceVersionId) {
        getprogressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (deviceUpgrade.getUpgradeType() == 1) {
                        // For type 1 the thread first plays the simulated ramp, so the first real
                        // poll waits until that ramp has reached 98.
                        dummyProgress();
                    }
                    // Sends one poll request per second. The loop ends when a callback or release
                    // clears running, or when an interrupt lands during this sleep and the outer
                    // catch ends run.
                    while (running) {
                        firewareUpdateProgress(deviceId, deviceVersionId);
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, "getProgress");

        getprogressThread.start();
    }

    /**
     * Non-zero codes, null results and null data are ignored, leaving running set so the next poll
     * simply tries again.
     */
    private void firewareUpdateProgress(final String deviceId, final String deviceVersionId) {
        present.mModel.firewareUpdateProgress(deviceId, deviceVersionId).subscribe(new Action1<ApiResult<FirewareUpdateProgressBean>>() {
            @Override
            public void call(ApiResult<FirewareUpdateProgressBean> result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        if (result.getData() != null) {
                            int progress = result.getData().getProgress();
                            int upgradeStatus = result.getData().getUpgradeStatus();
                            // Type 0 forwards the server's percentage on every poll and treats 100
                            // as finished, handing off to checkStatus; status 3 stops polling and
                            // reports failure.
                            if (deviceUpgrade.getUpgradeType() == 0) {
                                if (deviceUpgrade != null) {
                                    deviceUpgrade.upgradeProgress(result.getData().getProgress());
                                }
                                if (progress == 100) {
                                    //固件更新成功，
                                    checkStatus(deviceId, deviceVersionId);
                                } else if (upgradeStatus == 3) {
                                    //升级失败,结束
                                    if (deviceUpgrade != null) {
                                        running = false;
                                        deviceUpgrade.upgradeFailed(new Exception(""));
                                    }
                                }
                            } else {
                                //wifi更新直接走完成和失败
                                if (upgradeStatus == 2) {
                                    // Other types ignore the reported percentage: status 2 jumps
                                    // the bar to 100 and reports success, status 3 reports
                                    // failure, and any other status waits for the next poll.
                                    if (deviceUpgrade != null) {
                                        running = false;
                                        deviceUpgrade.upgradeProgress(100);
                                        deviceUpgrade.upgradeSuccess();
                                    }
                                } else if (upgradeStatus == 3) {
                                    //升级失败,结束
                                    if (deviceUpgrade != null) {
                                        running = false;
                                        deviceUpgrade.upgradeFailed(new Exception(""));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (deviceUpgrade != null) {
                    // A request error stops polling outright instead of retrying on the next tick.
                    running = false;
                    deviceUpgrade.upgradeFailed(throwable);
                }
            }
        });
    }

    /**
     * 虚拟出升级进度条
     */
    private float dummyProgress() {
        // Fakes a bar: every 100 ms it adds 1.56 until the value reaches 78, then adds 0.13333334
        // until it reaches 98. That is roughly 50 steps (about 5 s) to 78 and about 150 more
        // (about 15 s) to 98, so this ramp never shows 100 by itself.
        float progress = 0;
        float add = 1.56f;
        int sleep = 100;
        while (true) {
            progress = progress + add;
            // Copied into a final local because the posted runnable captures it. Each update is
            // posted to the main looper and truncated to int, so 1.56 shows as 1 and 3.12 as 3.
            final float currentProgress = progress;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (deviceUpgrade != null) {
                        deviceUpgrade.upgradeProgress((int) currentProgress);
                    }
                }
            });

            // Past 78 the step shrinks so the bar creeps toward 98 while the real upgrade catches
            // up.
            if (progress >= 78.0f) {
                add = 0.13333334f;
            }
            if (progress >= 98.0f) {
                break;
            }
            // An interrupt during this sleep is printed, and the ramp carries on to 98.
            try {
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return progress;
    }

    /**
     * 用于检测升级状态
     */
    private void checkStatus(String deviceId, String deviceVersionId) {
        // Product flag 1 finishes locally without the confirmSuccess request; every other device
        // needs the server to confirm first.
        if (deviceBean != null && deviceBean.getProductFlag() == 1) {
            //产品标识为1时单独处理
            if (deviceUpgrade != null) {
                running = false;
                deviceUpgrade.upgradeSuccess();
            }
        } else {
            //确认固件升级结束
            present.mModel.firewareConfirmSuccess(deviceId, deviceVersionId).subscribe(new Action1<ApiResult>() {
                @Override
                public void call(ApiResult result) {
                    if (result != null) {
                        // Only code 0 ends the upgrade. Any other code leaves running set, so
                        // polling continues and the next poll reporting 100 triggers another
                        // confirmation.
                        if (result.getCode() == 0) {
                            running = false;
                            if (deviceUpgrade != null) {
                                deviceUpgrade.upgradeSuccess();
                            }
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (deviceUpgrade != null) {
                        // A confirmation error stops polling and is passed to the callback
                        // unchanged.
                        running = false;
                        deviceUpgrade.upgradeFailed(throwable);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        // Clearing running first lets the poll loop stop at its next check even if the interrupt
        // arrives outside a sleep. Nulling the reference makes a second call do nothing to the
        // thread.
        running = false;
        if (getprogressThread != null) {
            getprogressThread.interrupt();
            getprogressThread = null;
        }
    }
}
