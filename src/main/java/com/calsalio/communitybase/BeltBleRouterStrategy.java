/*
 * Opens BeltBleMainActivity for a non-null DeviceBean and hands the bean over under the
 * "devicebean" key. A null bean starts nothing.
 */
package com.calsalio.communitybase;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.zalrivia.library.basecore.utils.DeviceBeanSaveUtil;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.beltblemodule.view.activity.BeltBleMainActivity;
import com.calsalio.sleepdevlib.biz.DevRouterStrategy;

/**
 * Description: 打开蓝牙手环这段Acitivty的中介跳转类
 */

public class BeltBleRouterStrategy implements DevRouterStrategy {
    private static final String BEAN_EXTRA_KEY = "devicebean";

    @Override
    public void navigation(Activity activity, DeviceBean deviceBean) {
        if (deviceBean != null) {
            Intent intent = new Intent(activity, BeltBleMainActivity.class);
            // On API 18 and below, the bean is stored through DeviceBeanSaveUtil under the same
            // key instead of going into the Intent, so on those versions the Intent carries no
            // bean.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                DeviceBeanSaveUtil.saveObject(activity, BEAN_EXTRA_KEY, deviceBean);
            } else {
                intent.putExtra(BEAN_EXTRA_KEY, deviceBean);
            }
            activity.startActivity(intent);
        }
    }
}
