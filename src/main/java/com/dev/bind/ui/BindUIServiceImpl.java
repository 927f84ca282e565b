/*
 * Implements the bind UI service. Building an instance registers bind, Wi-Fi config, BLE and AP
 * module classes with the shared ModuleRegistry. Each start method then hands the caller's
 * listener to BaseBindActivity through a static field before opening the matching screen. That
 * field is static and shared, so a later start call replaces the listener set by an earlier one.
 */
package com.dev.bind.ui;

import android.app.Activity;
import android.os.Bundle;

import com.dev.bind.ui.activity.MainBindActivity;
import com.dev.bind.ui.activity.SimpleMainActivity;
import com.dev.bind.ui.activity.WiFiInfoActivity;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.ap.sdk.ApRepeaterModule;
import com.calsalio.ap.sdk.ApSocketModule;
import com.calsalio.ap.sdk.ApModule;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.bind.ble.BleBindModule;
import com.calsalio.bind.ble.BleConnectModule;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.ble.wifi.BleWiFiModulesImpl;
import com.calsalio.communitybase.BindInitializer;
import com.calsalio.communitybase.CommonBindModule;
import com.calsalio.communitybase.ClinkModule;
import com.calsalio.communitybase.WifiHanfengV3Config;
import com.calsalio.communitybase.SmartLinkConfigModule;
import com.calsalio.library.bind.ui.IBindUIService;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.module.ModuleRegistry;
import com.calsalio.module.util.Logc;

public class BindUIServiceImpl implements IBindUIService<DeviceBean, DevProductBean> {

    {
        // This is an instance initializer, so these registrations repeat each time the service is
        // constructed. registerModuleClass adds a class with no slot, while registerModuleClassAt
        // ties a class to the given number. One class may be tied to several numbers, as
        // WifiHanfengV3Config and CommonBindModule are here.
        ModuleRegistry.getInstance().registerModuleClass(ApSocketModule.class);
        ModuleRegistry.getInstance().registerModuleClass(ApRepeaterModule.class);
        ModuleRegistry.getInstance().registerModuleClassAt(3, WifiHanfengV3Config.class);
        ModuleRegistry.getInstance().registerModuleClassAt(25, WifiHanfengV3Config.class);

        ModuleRegistry.getInstance().registerModuleClassAt(11, SmartLinkConfigModule.class);
        ModuleRegistry.getInstance().registerModuleClassAt(29, SmartLinkConfigModule.class);
        ModuleRegistry.getInstance().registerModuleClassAt(24, SmartLinkConfigModule.class);


        ModuleRegistry.getInstance().registerModuleClassAt(12, CommonBindModule.class);
        ModuleRegistry.getInstance().registerModuleClassAt(21, CommonBindModule.class);

        ModuleRegistry.getInstance().registerModuleClassAt(120, CommonBindModule.class);
        ModuleRegistry.getInstance().registerModuleClassAt(56, CommonBindModule.class);
        ModuleRegistry.getInstance().registerModuleClassAt(58, CommonBindModule.class);
        ModuleRegistry.getInstance().registerModuleClass(BleBindModule.class);

        ModuleRegistry.getInstance().registerModuleClassAt(16, BleBindModule.class);
        ModuleRegistry.getInstance().registerModuleClassAt(31, BleBindModule.class);
        ModuleRegistry.getInstance().registerModuleClass(BleConnectModule.class);
        ModuleRegistry.getInstance().registerModuleClassAt(64, BleWiFiModulesImpl.class);
        ModuleRegistry.getInstance().registerModuleClassAt(190, ClinkModule.class);
        ModuleRegistry.getInstance().registerModuleClass(ApModule.class);

        // BuildConfig.DEBUG is a compile-time false in the release build config, so the
        // initializer runs there.
        if (!BuildConfig.DEBUG) {
            BindInitializer.init();
        }

        Logc.d("##uu##clife.HeTDevBindSDK.HeTDevBindSDK");

    }


    @Override
    public void startDevBindToWiFiUI(Activity activity, DevProductBean proBean, OnDevBindListener<DeviceBean> onDevBindListener) {
        // The listener must be stored before the activity starts so the bind screens can read it
        // from BaseBindActivity.
        BaseBindActivity.bindListener = onDevBindListener;// 设备绑定交互回调
        Bundle bundle = new Bundle();
        // The product bean travels in the bundle under the key DevProductBean, and the receiving
        // screen has to read that same key.
        bundle.putSerializable("DevProductBean", proBean);
        AppTools.startForwardActivity(activity, WiFiInfoActivity.class, bundle, false);
        return;
    }

    @Override
    public void startDevBind(Activity activity, OnDevBindListener onDevBindListener) {
        // Same listener hand-off as above, but the full bind screen starts with no bundle.
        BaseBindActivity.bindListener = onDevBindListener;// 设备绑定交互回调
        AppTools.startForwardActivity(activity, MainBindActivity.class);
    }

    @Override
    public void startDevSimpleBind(Activity activity, OnDevBindListener listener) {
        BaseBindActivity.bindListener = listener;// 设备绑定交互回调
        // Simple variant that opens SimpleMainActivity instead of the main bind screen.
        AppTools.startForwardActivity(activity, SimpleMainActivity.class);
    }

    @Override
    public void startDevBind(Activity activity, Bundle bundle, OnDevBindListener<DeviceBean> onDevBindListener) {
        BaseBindActivity.bindListener = onDevBindListener;// 设备绑定交互回调
        // The caller's bundle is passed through to MainBindActivity.
        AppTools.startForwardActivity(activity, MainBindActivity.class, bundle, false);
    }
}
