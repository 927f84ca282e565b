/*
 * Runs a firmware upgrade of up to two images, one after the other, by wrapping each in a
 * SingleUpgradeModule and feeding them through a FIFO queue. Callers first call initUiUpgrade and
 * register OTA managers by type with registerUpgradeModel; startDeviceUpgrade then builds the
 * tasks from the offer and starts the head of the queue. Each child reports to the inner
 * iDeviceUpgrade listener, which scales progress, removes the finished task and starts the next
 * one. That listener forwards the final success, or any failure, to the caller's listener.
 */
package com.calsalio.device.logic.detail.upgrade.ble;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.device.logic.R;
import com.calsalio.device.logic.control.bean.RomUpdateConfig;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;
import com.calsalio.hetbleotasdk.manager.IOtaManager;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.log.Logc;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public class BleMultiplierRomsUpgradeModule implements IModuleUpgradeFactory<DeviceDetailPresent> {
    private IDeviceUpgrade deviceUpgrade;
    private Context context;
    /**
     * Pending tasks; the head is the one running, and it stays in the queue until it reports
     * success.
     */
    protected Queue<SingleUpgradeModule> tasks = new LinkedList<>();
    private DeviceDetailPresent present;
    private DeviceBean deviceBean;
    private FirmwareUpdateBean firmwareUpdateBean;
    /**
     * Task count at start, fixed in update() and used to scale progress.
     */
    private int taskCounts;//总任务数量
    private String mac;
    /**
     * Holds at most one OTA manager per type; extraDownloadRequirement fails if a needed type has
     * none.
     */
    private HashMap<OtaType, IOtaManager> upgradeModels = new HashMap<>();
    private IDeviceUpgrade iDeviceUpgrade = new IDeviceUpgrade() {
        @Override
        public void upgradeProgress(int progress) {
            // Example with two tasks: while the first runs the queue still holds both, so progress
            // passes through unchanged; once it is removed, a child progress of 50 becomes (50 +
            // 100) / 2 = 75.
            int pro = progress;
            if (tasks.size() != taskCounts) {
                pro = (progress + 100) / taskCounts;
            }
            deviceUpgrade.upgradeProgress(pro);
            Logc.debug("------------ progress --------------" + progress);
        }

        @Override
        public void upgradeSuccess() {
            // The finished task is the head, because only the head is ever started.
            tasks.poll();
            if (tasks.size() > 0) {
                tasks.peek().startDeviceUpgrade(deviceBean, firmwareUpdateBean);
            } else {
                deviceUpgrade.upgradeSuccess();
            }
        }

        @Override
        public void upgradeFailed(Throwable message) {
            // Any child failure ends the whole run; the remaining tasks are not started.
            deviceUpgrade.upgradeFailed(message);
        }
    };

    @Override
    public void release() {
        if (upgradeModels != null) {
            for (int i = 0; i < upgradeModels.size(); i++) {
                Set<OtaType> keys = upgradeModels.keySet();
                for (OtaType key : keys) {
                    upgradeModels.get(key).destroy();
                }
            }
        }
    }


    @Override
    public void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firewareUpdateBean) {

        // Without a listener no failure can be reported, so this throws instead; initUiUpgrade
        // must run first.
        if (deviceUpgrade == null) {
            throw new IllegalArgumentException("deviceUpgrade is null");
        }
        if (present == null || present.mModel == null) {
            deviceUpgrade.upgradeFailed(new Exception("present or present.mModel is null"));
            return;
        }
        if (deviceBean == null) {
            deviceUpgrade.upgradeFailed(new Exception("deviceBean is null"));
            return;
        }
        this.deviceBean = deviceBean;
        if (firewareUpdateBean == null) {
            deviceUpgrade.upgradeFailed(new Exception("firewareUpdateBean is null"));
            return;
        }
        mac = deviceBean.getMacAddress();
        this.firmwareUpdateBean = firewareUpdateBean;
        extraDownloadRequirement(firewareUpdateBean);
        update();
    }



    /**
     * Queues the MCU image (pcbFilePath) before the OTHER image (filePath) and skips null or empty
     * paths. The file name is the text after the last separator, e.g. "fw/v2/rom.bin" gives
     * "rom.bin"; with no separator the whole path is used.
     */
    private void extraDownloadRequirement(FirmwareUpdateBean fireware) {
        String path = fireware.getPcbFilePath();
        if (path != null && !path.isEmpty()) {
            RomUpdateConfig romUpdateConfig = new RomUpdateConfig();
            romUpdateConfig.setMac(BleUtil.convertValidMac(mac));
            romUpdateConfig.setUrl(path);
            romUpdateConfig.setFileName(path.substring(path.lastIndexOf(File.separator) + 1));
            romUpdateConfig.setContext(BluetoothDeviceManager.getInstance().getContext());
            romUpdateConfig.setOtaType(OtaType.MCU);
            IOtaManager IOtaManager = upgradeModels.get(OtaType.MCU);
            if (IOtaManager == null){
                iDeviceUpgrade.upgradeFailed(new Throwable("Unknown MCU Upgrade module!"));
                return;
            }
            romUpdateConfig.setOtaManager(IOtaManager);
            tasks.add(new SingleUpgradeModule(romUpdateConfig));
        }

        path = fireware.getFilePath();
        if (path != null && !path.isEmpty()) {
            RomUpdateConfig romUpdateConfig = new RomUpdateConfig();
            romUpdateConfig.setMac(BleUtil.convertValidMac(mac));
            romUpdateConfig.setUrl(path);
            romUpdateConfig.setContext(BluetoothDeviceManager.getInstance().getContext());
            romUpdateConfig.setFileName(path.substring(path.lastIndexOf(File.separator) + 1));
            romUpdateConfig.setOtaType(OtaType.OTHER);
            IOtaManager IOtaManager = upgradeModels.get(OtaType.OTHER);
            if (IOtaManager == null){
                iDeviceUpgrade.upgradeFailed(new Throwable("Unknown Other Upgrade module!"));
                // Drops the MCU task already queued, so no partial run starts.
                tasks.clear();
                return;
            }
            romUpdateConfig.setOtaManager(IOtaManager);
            tasks.add(new SingleUpgradeModule(romUpdateConfig));
        }

        if (tasks.size() == 0) {
            deviceUpgrade.upgradeFailed(new Exception("Server error"));

        }

    }

    /**
     * Gives every queued task the same context, presenter and inner listener, records the count,
     * then starts only the head; the rest start one by one from upgradeSuccess.
     */
    private void update() {
        if (tasks.size() == 0) {
            deviceUpgrade.upgradeFailed(new Throwable(context.getString(R.string.str_update_error_no_firmware)));
            return;
        }
        for (SingleUpgradeModule singleUpgradeModule : tasks) {
            singleUpgradeModule.initUiUpgrade(context, iDeviceUpgrade, present);
        }
        taskCounts = tasks.size();
        tasks.peek().startDeviceUpgrade(deviceBean, firmwareUpdateBean);
    }

    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, DeviceDetailPresent present) {
        // Only the application context is kept, so a passed-in activity is not held here.
        this.context = context.getApplicationContext();
        this.deviceUpgrade = deviceUpgrade;
        this.present = present;
    }

    public void registerUpgradeModel(OtaType upgradeType, IOtaManager IOtaManager) {
        // A later registration replaces the earlier manager for the same type.
        if (upgradeModels.containsKey(upgradeType)) {
            upgradeModels.remove(upgradeType);
        }
        upgradeModels.put(upgradeType, IOtaManager);
    }

}
