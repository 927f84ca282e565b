/*
 * Launches the shared login, settings, message-list and device-binding pages from one stored
 * Activity. One static instance is kept, and getInstance overwrites its Activity on every call.
 * Each navi method therefore starts its page from the Activity given to the most recent
 * getInstance call. The binding calls pass through to BindUiManager, and the DeviceProductBean
 * variants also pass a request code.
 */
package com.zalrivia.library.basecore.router;

import android.app.Activity;
import androidx.annotation.Nullable;

import com.calsalio.bind.logic.api.bind.listener.BindListener;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.BindUiManager;
import com.calsalio.bind.ui.bean.ScanHeadIconConfigBean;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetsettingsdk.bean.ShareAppBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingActivity;
import com.calsalio.message.sdk.ui.messageMain.HetMsgMainActivity;

/**
 * 公共页面,如，登录，设置，消息，设备绑定等
 */

public class HetComPages {
    private static HetComPages mComPages;
    private Activity mAty;

    private HetComPages(Activity context) {
        this.mAty = context;
    }

    /**
     * Later calls return the same object, now bound to the Activity passed in by that call.
     */
    public static HetComPages getInstance(Activity context) {
        if (mComPages == null) {
            synchronized (HetComPages.class) {
                mComPages = new HetComPages(context);
            }
        }
        mComPages.mAty = context;
        return mComPages;
    }

    /**
     * 公共登录页
     */
    public void naviLogin(boolean needResult) {
        // 0x1000 (4096) is the request code the login result comes back under; HetRouter uses the
        // same value for its REQUEST_CODE.
        if (needResult)
            HetLoginActivity.launchForResult(mAty, 0x1000, null);
        else
            HetLoginActivity.launchWithAccount(mAty, null);
    }

    /**
     * 公共设置页
     */
    public void naviSetting(ShareAppBean shareAppBean, boolean onlyShowapp) {
        HetSettingActivity.start(mAty, shareAppBean, onlyShowapp);
    }

    /**
     * 导航到公共消息列表
     */
    public void naviMsgList() {
        HetMsgMainActivity.start(mAty);
    }

    /**
     * 普通绑定设备
     */
    public void naviDevBindNor(BindListener bindListener, @Nullable DeviceProductBean deviceInfo) {
        // BIND is the second constant of ComPages, so ordinal() gives request code 1; the QR-code
        // variant below passes 2.
        naviDevBind(ComPages.BIND.ordinal(), bindListener, deviceInfo);
    }

    /**
     * 扫描绑定设备
     */
    public void naviDevBindQrcode(BindListener bindListener, @Nullable DeviceProductBean deviceInfo) {
        naviDevBind(2, bindListener, deviceInfo);
    }

    /**
     * This overload takes a scan header-icon config instead of a product bean and goes to
     * startScanBind, which takes no request code.
     */
    public void naviDevBindQrcode(BindListener bindListener, @Nullable ScanHeadIconConfigBean scanHeadIconConfigBean) {
        BindUiManager.getInstance().startScanBind(mAty, bindListener, scanHeadIconConfigBean);
    }

    /**
     * 设备绑定
     */
    private void naviDevBind(int requestCode, BindListener bindListener, @Nullable DeviceProductBean deviceInfo) {
        BindUiManager.getInstance().startBind(mAty, bindListener, requestCode, deviceInfo);
    }

    /**
     * In this file only BIND is read, and only for its ordinal.
     */
    public enum ComPages {
        LOGIN,
        BIND,
        MSG,
        SET,
        FRIEND
    }

}
