/*
 * Shared base for the device-binding screens. It reports page views to BindStatistics on every
 * resume and pause, and wires an optional top bar whose back button closes the screen. It also
 * offers top-bar helpers that do nothing when no bar exists. Subclasses must fill deviceProduct,
 * as DeviceInputWiFiActivity does from the KEY_DEVICE_PRODUCT extra, before relying on the
 * module-type checks, which answer false while it is null. On logout it reports a failure to
 * BindUiManager and closes. It also provides a help dialog that can lead to the app's system
 * settings page.
 */
package com.calsalio.bind.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleChecker;
import com.calsalio.bind.logic.api.bind.modules.ble.BleBindHelper;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.BindUiManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.statistics.BindStatistics;
import com.calsalio.ui.sdk.CommonTopBar;

/**
 * 设备绑定Activity基类
 */
public abstract class BaseBindActivity<T extends BasePresenter, E extends BaseModel>
        extends BaseActivity<T, E> {
    // 埋点用的 扫码绑定
    public static final String PAGE_SCAN_QRCODE = "AddDevice_ScanQRCode";
    // 蓝牙搜索
    public static final String PAGE_BT_SCAN = "AddDevice_BTScan";
    // 添加设备->手动添加
    public static final String PAGE_MANUAL = "AddDevice_Manual";
    public static final String PAGE_HOT_DEVICE = "AddDevice_HotDevice";
    // 帮助
    public static final String PAGE_HELP = "AddDevice_Help";
    // 手动添加 -> 选择设备类型
    public static final String PAGE_MANUAL_DEVICE_TYPE = "AddDevice_Manual_DeviceType";
    // 手动添加 -> 选择设备类型 -> 选择设备
    public static final String PAGE_MANUAL_DEVICE = "AddDevice_Manual_DeviceType_Device";
    // 切换wifi
    public static final String PAGE_CHANGE_WIFI = "AddDevice_ChangeWifi";
    // 输入wifi密码后下一步
    public static final String PAGE_INPUT_WIFI_NEXT = "AddDevice_InputWifiNext";

    // 添加设备
    public static final String PAGE_BIND_ADD_DEVICE = "Bind_AddDevice";

    // 扫描配置
    public static final String PAGE_SCAN_CONFIG = "ScanConfig";
    //设备模型key
    public static final String KEY_DEVICE_PRODUCT = "DeviceProductBean";
    //顶部topbar
    protected CommonTopBar topBar;
    //设备模型
    protected  DeviceProductBean deviceProduct = null;

    /**
     * Resume and pause are reported in pairs so each binding page's visit can be measured;
     * subclasses overriding these must still call super, as DeviceInputWiFiActivity does.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BindStatistics.onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BindStatistics.onPagePause(this);
    }



    @Override
    public void initView() {
        // Layouts without an R.id.tophead view leave topBar null, which is why every top-bar
        // helper below checks it first.
        topBar = (CommonTopBar) findViewById(R.id.tophead);
        if (null != topBar) {
            // The back arrow closes this screen through closeActivity rather than a plain finish.
            topBar.setLeftClick(this::onTopBarLeftClick);
        }
        // Applied to every binding screen after the top bar is wired, so subclasses calling
        // super.initView() all get a transparent status bar.
        ScreenUtils.initStatusBarColorTransparent(this);
    }

    private void onTopBarLeftClick(View v) {
        closeActivity();
    }

    @Override
    protected void onLoginoutListener(String s) {
        // On logout the message is shown and passed to BindUiManager, wrapped in an Exception, as
        // a bind failure, and the screen is then closed.
        super.onLoginoutListener(s);
        tips(s);
        BindUiManager.getInstance().onFailed(new Exception(s));
        closeActivity();
    }

    /**
     * 检测是否蓝牙类型设备
     */
    protected boolean isBleModule() {
        // Without a product model the screen cannot be classified, so each module-type check
        // returns false instead of reading a module id from null.
        if (null == deviceProduct) {
            return false;
        } else {
            return BleBindHelper.isBleModule(deviceProduct.getModuleId());
        }
    }

    /**
     * 检测是否ap类型设备
     */
    protected boolean isApModule() {
        if (null == deviceProduct) {
            return false;
        } else {
            return ApModuleChecker.isApModule(deviceProduct.getModuleId());
        }
    }
    /**
     * 检测是否ap-softap类型设备
     */
    protected boolean isApConfigModule() {
        if (null == deviceProduct) {
            return false;
        } else {
            // ApModuleChecker has a separate test for the softap variant on the same module id;
            // callers that accept either kind of AP module check both.
            return ApModuleChecker.isApConfigModule(deviceProduct.getModuleId());
        }
    }

    /**
     * 设置标题
     */
    protected void setTopTitle(String title){
        if(null != topBar){
            topBar.setTitle(title);
        }
    }
    /**
     * 隐藏左侧小红点
     */
    protected void hideTopRedDot(){
        if(null != topBar){
            topBar.setLeftRedDot(false);
        }
    }

    /**
     * 添加文本按钮
     */
    protected void addTopBarText(String text ,View.OnClickListener listener){
        if(null != topBar){
            topBar.addTextOption(text,listener);
        }
    }

    /**
     * 添加 Icon 按钮
     */
    protected void addTopBarIcon(int rId, View.OnClickListener listener){
        if(null != topBar){
            topBar.addImageOption(rId,listener);
        }
    }

    /***
     * 提示消息
     */
    public void showMessage(String text) {
        tips(text);
    }

    public void showHelpDialog() {
        // setCancelable(false) below means only the two buttons close this dialog: Quit dismisses
        // it, and Settings opens the app details screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(com.calsalio.basic.R.string.common_basic_help);
        builder.setMessage(com.calsalio.basic.R.string.common_basic_string_help_text);
        builder.setNegativeButton(com.calsalio.basic.R.string.common_basic_quit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.setPositiveButton(com.calsalio.basic.R.string.common_basic_settings,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                });
        // 点击其他地方不消失
        builder.setCancelable(false);
        builder.show();

    }

    public void openAppSettings() {
        // The data URI is "package:" followed by this app's package name, so the system opens the
        // details page of this app, where the user can change its permissions.
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(localIntent);
    }
}
