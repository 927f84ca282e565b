/*
 * Base for BLE product factories that find a device by scanning and then bind it by MAC address.
 * init builds the manager through BleManagerFactory when a subclass names a manager class, and
 * otherwise defers to the initBleManager hook. onProductStartConfig scans and reports each newly
 * seen device, and onProductStartBind stops the scan and binds the last reported address. The scan
 * callbacks and the stop and destroy hooks share hasFound, which decides whether a scan failure or
 * timeout is reported.
 */
package com.meltezo.common.ble.factory;

import android.content.Context;
import android.text.TextUtils;

import com.meltezo.ble.base.callback.IScanCallback;
import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.meltezo.ble.base.model.BleScanDevice;
import com.meltezo.common.ClinkSDK;
import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ModuleType;
import com.meltezo.common.ble.ui.H5ComBleNon3AControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseClinkBleProductFactory extends BaseClinkProductFactory {
    /**
     * Addresses already reported in the current scan; cleared only when a new scan starts, so each
     * address is reported at most once per scan.
     */
    private List<BleScanDevice> bleList = new ArrayList<>();
    protected BaseBleNsdManager bleManager;//蓝牙管理类
    /**
     * Set once any device is reported, so a later scan failure or timeout is not sent as a config
     * failure.
     */
    protected AtomicBoolean hasFound = new AtomicBoolean(false);
    /**
     * 是否需要初始化蓝牙管理 默认true
     */
    public boolean isNeedInitBle = true;

    @Override
    public ModuleType getModuleType() {
        return ModuleType.BLE;
    }

    @Override
    public DevGuideArgsBean getArgs() {
        DevGuideArgsBean guideArgs = new DevGuideArgsBean();
        guideArgs.setModuleId(158);
        if(ClinkSDK.getInstance().isPublicV4Version()) {
            guideArgs.setBindType(0);
        }else {
            guideArgs.setBindType(1);
        }
        guideArgs.setNeedWiFiInputView(false);
        return guideArgs;
    }

    @Override
    public boolean isNeedCustomPage() {
        return true;
    }

    @Override
    public void init(DevArgsBean args) {
        super.init(args);
        context = args.getContext();
        // A null class means the subclass does its own setup in initBleManager, leaving bleManager
        // as whatever that hook assigns.
        Class clz = getBleManagerClz();
        if (null != clz) {
            bleManager = BleManagerFactory.createInstance(this, clz);
        } else {
            initBleManager();
        }
    }

    /**
     * Stores the flag before delegating, because BleManagerFactory reads isNeedInitBle while
     * building the manager to decide whether to call its init.
     */
    public void init(DevArgsBean args,boolean isNeedInitBle) {
        this.isNeedInitBle = isNeedInitBle;
        init(args);
    }

    @Override
    protected void onProductDestroy() {
        handler.removeCallbacksAndMessages(null);
        hasFound.set(false);
        if (bleManager != null) {
            bleManager.onDestroy();
        }
    }

    @Override
    protected void onProductStopConfig() {
        handler.removeCallbacksAndMessages(null);
        hasFound.set(false);
        if (bleManager != null) {
            bleManager.stopScan();
        }
    }

    @Override
    public int onProductStartBind() {
        Logc.d("bind====: onProductStartBind");
        // Precondition: bleManager must already be non-null, because this call has no guard.
        bleManager.stopScan();

        String deviceMacAddr = moduleBean.getDevMacAddr();
        // In no-MAC mode binding goes through getHetUserId and the method returns 0 at once;
        // otherwise an empty address returns 1 and nothing is bound.
        if (isNoMacBind()) {
            getHetUserId();
        } else {
            if (TextUtils.isEmpty(deviceMacAddr)) {
                return 1;
            }
            // The address is upper-cased before binding, e.g. aa:bb:cc:dd:ee:ff becomes
            // AA:BB:CC:DD:EE:FF, and it is also sent as deviceSerialNumber in the extra JSON.
            deviceMacAddr = deviceMacAddr.toUpperCase();
            String extData = null;
            try {
                JSONObject jsonObject = new JSONObject();
                if (isNoMacBind()) {
                    jsonObject.put("deviceSerialNumber", "");
                } else {
                    jsonObject.put("deviceSerialNumber", deviceMacAddr);
                }
                extData = jsonObject.toString();
            } catch (JSONException e) {
                // If building the JSON fails, extData stays null and binding still goes ahead with
                // the address alone.
                e.printStackTrace();
            }
            bindForCLink(deviceMacAddr, extData);
        }

        return 0;
    }

    @Override
    public int onProductStartConfig() {
        Logc.d("config====: onProductStartConfig");

        // Missing permissions give -1 and a null manager gives 1; each is also reported through
        // onModuleConfigListener before any scan starts.
        if (!hasPermissions.get()) {
            onModuleConfigListener.onMuduleConfigFailed(-1, "no permissions!");
            return -1;
        }

        hasFound.set(false);
        if (bleManager == null) {
            onModuleConfigListener.onMuduleConfigFailed(1, "bleManager is null");
            return 1;
        }
        bleList.clear();
        bleManager.scan(-1, new IScanCallback() {
            @Override
            public void onDeviceFound(BleScanDevice bleModule) {
                Logc.d("config====: found device : " + bleModule.getAddress() + ", " + bleModule.getName());
                // Duplicates are matched by address ignoring case, so a device that is seen many
                // times during one scan is reported once.
                for (BleScanDevice scanDevice : bleList) {
                    if (bleModule.getAddress().equalsIgnoreCase(scanDevice.getAddress())) {
                        Logc.d("config====: filter device : " + bleModule.getAddress() + ", " + bleModule.getName());
                        return;
                    }
                }

                bleList.add(bleModule);
                hasFound.set(true);
                // Each new device clears pending handler messages and overwrites moduleBean, so
                // after several discoveries the bean holds the most recent one.
                handler.removeCallbacksAndMessages(null);
                moduleBean.setModule(bleModule);
                moduleBean.setDevMacAddr(bleModule.getAddress());
                onModuleConfigListener.onModuleDiscover(moduleBean);
            }

            @Override
            public void onScanFail(String msg) {
                // Failure is forwarded only when no device has been reported in this scan.
                if (!hasFound.get()) {
                    Logc.e("config====: failed " + msg);
                    Logc.d(new Throwable("config====: failed " + msg));
                    onModuleConfigListener.onMuduleConfigFailed(-1, msg);
                }
            }

            @Override
            public void scanTimeout() {
                if (!hasFound.get()) {
                    Logc.e("config====: failed scan timeout");
                    Logc.d(new Throwable("config====: failed scan timeout"));
                    onModuleConfigListener.onMuduleConfigFailed(-1, "timeout");
                }
            }
        });
        return 0;
    }

    @Override
    public void startPage(Context context, H5PackParamBean data) {
        H5ComBleNon3AControlActivity.startH5BleNon3AControlActivity(context,data);
    }

    /**
     * 初始化蓝牙管理类
     */
    public void initBleManager() {}

    /**
     * 获取蓝牙管理类class对象
     * 注意：如果不去复写该方法，则需要另外处理蓝牙扫描
     */
    public Class getBleManagerClz() {
        return null;
    }

    public BaseBleNsdManager getBleManager() {
        return bleManager;
    }
}
