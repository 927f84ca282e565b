package com.calsalio.device.logic.detail.upgrade;

import android.util.SparseArray;

import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

/**
 * 按模组 ID 登记固件升级实现
 */
public class DeviceUpgradeManager {

    private static DeviceUpgradeManager instance;

    private final SparseArray<IModuleUpgradeFactory> modules = new SparseArray<>();

    public static DeviceUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (DeviceUpgradeManager.class) {
                if (instance == null) {
                    instance = new DeviceUpgradeManager();
                }
            }
        }
        return instance;
    }

    public synchronized void register(int moduleId, IModuleUpgradeFactory module) {
        modules.put(moduleId, module);
    }

    public synchronized void unregister(int moduleId) {
        modules.remove(moduleId);
    }

    public synchronized IModuleUpgradeFactory getModule(int moduleId) {
        return modules.get(moduleId);
    }

    public synchronized boolean isModuleExist(int moduleId) {
        return modules.get(moduleId) != null;
    }
}
