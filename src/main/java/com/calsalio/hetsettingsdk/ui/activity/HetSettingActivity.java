package com.calsalio.hetsettingsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.hetsettingsdk.bean.ShareAppBean;
import com.calsalio.settingsmodule.view.SettingsMainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置 SDK 的设置页入口，打开 App 的设置主页（SettingsMainActivity）
 */
public class HetSettingActivity {

    public static final String EXTRA_SHARE_APP = "shareAppBean";
    public static final String EXTRA_SHARE_APK = "isShareApk";
    public static final String EXTRA_DEVICE_LIST = "deviceList";
    public static final String EXTRA_RESTART_APP = "isRestartApp";

    public static void start(Activity context, ShareAppBean shareAppBean, boolean isShareApk) {
        start(context, shareAppBean, isShareApk, null, false);
    }

    public static void start(Activity context, ShareAppBean shareAppBean, boolean isShareApk, List<DeviceBean> deviceBeanList) {
        start(context, shareAppBean, isShareApk, deviceBeanList, false);
    }

    public static void start(Activity context, ShareAppBean shareAppBean, boolean isShareApk, List<DeviceBean> deviceBeanList, boolean isRestartApp) {
        Intent intent = new Intent(context, SettingsMainActivity.class);
        intent.putExtra(EXTRA_SHARE_APP, shareAppBean);
        intent.putExtra(EXTRA_SHARE_APK, isShareApk);
        if (deviceBeanList != null) {
            intent.putExtra(EXTRA_DEVICE_LIST, (Serializable) new ArrayList<>(deviceBeanList));
        }
        intent.putExtra(EXTRA_RESTART_APP, isRestartApp);
        context.startActivity(intent);
    }
}
