/*
 * Implements ISettingSDK by passing each call straight to the static starters of
 * HetSettingActivity and FeedbackAddActivity. The class holds no state.
 */
package com.calsalio.hetsettingsdk;

import android.app.Activity;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.hetsettingsdk.bean.ShareAppBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingActivity;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedbackAddActivity;
import com.calsalio.library.setting.ISettingSDK;

import java.util.ArrayList;
import java.util.List;

public class SettingSdkImpl implements ISettingSDK<ShareAppBean, DeviceBean> {

    @Override
    public void startSettingActivity(Activity context, ShareAppBean shareAppBean, boolean isShareApk, List<DeviceBean> deviceBeanList) {
        // This overload uses HetSettingActivity's start without the restart flag. The overload
        // below passes isRestartApp through.
        HetSettingActivity.start(context, shareAppBean, isShareApk, deviceBeanList);
    }

    @Override
    public void startFeedbackAddAty(Activity activity, List<DeviceBean> devices, boolean finish) {
        // The list is cast to ArrayList, so callers must pass an ArrayList or null. Any other List
        // type throws ClassCastException.
        FeedbackAddActivity.startFromLogout(activity, (ArrayList<DeviceBean>) devices, finish);
    }

    @Override
    public void startSettingActivity(Activity context, ShareAppBean shareAppBean, boolean isShareApk, List<DeviceBean> deviceBeanList,boolean isRestartApp) {
        HetSettingActivity.start(context, shareAppBean, isShareApk, deviceBeanList,isRestartApp);
    }

    @Override
    public void startFeedbackAddAty(Activity activity, List<DeviceBean> devices, boolean finish,boolean isRestartApp) {
        // The same ArrayList cast as startFeedbackAddAty above applies here.
        FeedbackAddActivity.startWithOptions(activity, (ArrayList<DeviceBean>) devices, finish,isRestartApp);
    }

}
