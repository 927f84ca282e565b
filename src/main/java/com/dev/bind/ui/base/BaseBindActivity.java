package com.dev.bind.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.dev.bind.ui.R;

/**
 * 绑定页面的基类：setContentView(getLayoutId()) 后依次调用 initUI() 和 initData()；
 * 标题栏用 ActionBar，绑定结果通过静态的 bindListener 交回发起绑定的一方
 */
public abstract class BaseBindActivity extends AppCompatActivity {

    public static final String KEY_DEVICE_PRODUCT = "DevProductBean";

    /**
     * 发起绑定时设置，绑定成功或失败时回调
     */
    public static OnDevBindListener bindListener;

    protected Context mContext;
    protected Activity activityInstance;
    /**
     * 当前绑定的产品，取自启动页面时带的 "DevProductBean"
     */
    protected DevProductBean currentProductBean;
    private View.OnClickListener leftClickListener;
    private int rightIconRes;
    private View.OnClickListener rightClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        activityInstance = this;
        currentProductBean = getProductExtra();
        setContentView(getLayoutId());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        initUI();
        initData();
    }

    public abstract int getLayoutId();

    protected abstract void initUI();

    protected abstract void initData();

    /*==================== 标题栏 ====================*/

    protected void setTopTitle(String title) {
        setTitle(title);
    }

    /**
     * 标题栏返回键的处理，不设置时关闭页面
     */
    protected void setLeftClick(View.OnClickListener listener) {
        this.leftClickListener = listener;
    }

    protected void hideLeft() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    protected void setRightIcon(int iconRes, View.OnClickListener listener) {
        this.rightIconRes = iconRes;
        this.rightClickListener = listener;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (rightIconRes != 0) {
            menu.add(Menu.NONE, R.id.bind_next, Menu.NONE, "")
                    .setIcon(rightIconRes)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (leftClickListener != null) {
                leftClickListener.onClick(null);
            } else {
                closeActivity();
            }
            return true;
        }
        if (item.getItemId() == R.id.bind_next && rightClickListener != null) {
            rightClickListener.onClick(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*==================== 页面跳转 ====================*/

    public void startActivityWithProduct(Class<?> clazz, DevProductBean product) {
        Intent intent = new Intent(this, clazz);
        if (product != null) {
            intent.putExtra(KEY_DEVICE_PRODUCT, product);
        }
        startActivity(intent);
    }

    protected DevProductBean getProductExtra() {
        return (DevProductBean) getIntent().getSerializableExtra(KEY_DEVICE_PRODUCT);
    }

    public void closeActivity() {
        finish();
    }

    /**
     * 打开系统WiFi设置
     */
    public void gotoWiFiSetting() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /*==================== 提示 ====================*/

    public void tips(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 带确定、取消的提示框，调用方 show()
     */
    public CommonDialog showDlg(String message, BaseAbstractDialog.CommonDialogCallBack callBack) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(message);
        dialog.setCommonDialogCallBack(callBack);
        return dialog;
    }

    public void showConfirmDialog(String confirmText, String cancelText, String message,
                                  BaseAbstractDialog.CommonDialogCallBack callBack) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(message);
        dialog.setConfirmText(confirmText);
        dialog.setCancleText(cancelText);
        dialog.setCommonDialogCallBack(callBack);
        dialog.show();
    }

    /**
     * 缺少权限时提示用户去设置中打开，确定时回调 listener
     */
    public void showPermissionDialog(DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.please_open_gps_text))
                .setPositiveButton(getString(R.string.next), listener)
                .setNegativeButton(getString(R.string.bind_cancel), null)
                .show();
    }

    /*==================== 绑定结果 ====================*/

    @SuppressWarnings("unchecked")
    public static void postBindSuccess(DeviceBean device, Activity activity) {
        if (bindListener != null) {
            bindListener.onDevBindSucess(device);
        }
        if (activity != null) {
            activity.finish();
        }
    }

    public static void postBindFailure(String message) {
        if (bindListener != null) {
            bindListener.onDevBindFailed(new Exception(message));
        }
    }
}
