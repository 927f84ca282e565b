/*
 * Base screen for the bind flow. onCreate reads a ClinkTempDeviceBean passed under DEV_KEY.
 * initView sets up the top bar, the transparent status bar and a loading dialog, then calls the
 * subclass hooks initUI and initData in that order. Helpers wrap the top bar, shared preferences,
 * Wi-Fi settings, a camera permission prompt and message dialogs. startActivityByDevProBean passes
 * a device bean to the next page under the same key. bindSucess offers a successful bind to
 * IBindSucessInterceptor modules before the static onDevBindListener is told.
 */
package com.meltezo.common.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.meltezo.common.R;
import com.meltezo.common.base.ClinkTempDeviceBean;
import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.ModuleRegistry;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.module.api.bind.IBindSucessInterceptor;
import com.calsalio.module.api.bind.OnBindInterceptotListaner;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.LoadingDialog;

import java.io.Serializable;
import java.util.List;

public abstract class ClinkBaseBindActivity extends BaseActivity {
    public static final String DEV_KEY = "DevProductBean";
    /**
     * Static, so it is shared by every bind screen. bindSucess calls it either directly or from an
     * interceptor's onComplete, and each call is skipped while it is null.
     */
    public static OnDevBindListener<DeviceBean> onDevBindListener;
    /**
     * bean object passed by the previous page, read in onCreate()
     **/
    protected ClinkTempDeviceBean clinkTempDeviceBean;
    protected CommonTopBar tophead;
    /**
     * Refers to this activity so that the anonymous dialog callbacks can finish it.
     */
    protected ClinkBaseBindActivity baseActivity;

    private LoadingDialog commonProgressDialog;

    /**
     * Permissions a subclass may request; by default only the camera.
     */
    protected String[] permissions = {Manifest.permission.CAMERA};

    @Override
    public void initView() {
        tophead = (CommonTopBar) findViewById(R.id.tophead);
        // Layouts without a tophead view get no back handler, and every top-bar helper below does
        // nothing for them.
        if (tophead != null) {
            tophead.setIsTint(true);
            tophead.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        }
        // API 23 and later use the Lollipop variant of the transparent status-bar helper; older
        // versions use the plain one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ScreenUtils.initStatusBarColorTransparentLollipop(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }
        // Created before initUI and initData, so subclasses may call showLoading from those hooks.
        // Before initView has run, the loading helpers do nothing.
        commonProgressDialog = new LoadingDialog(this);
        commonProgressDialog.setCancelable(true);
        initUI();
        initData();
    }

    protected abstract void initData();

    protected abstract void initUI();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both baseActivity and clinkTempDeviceBean are set before super.onCreate, so they are
        // available to anything that call triggers.
        baseActivity = this;
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            Serializable devProductBean = bundle.getSerializable(DEV_KEY);
            // A missing bundle, a missing key or a value of another type leaves
            // clinkTempDeviceBean null.
            if (devProductBean != null && (devProductBean instanceof ClinkTempDeviceBean)) {
                clinkTempDeviceBean = (ClinkTempDeviceBean) devProductBean;
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Overloads Context.getString(int) with a String key and reads from shared preferences instead
     * of resources.
     */
    protected String getString(String key) {
        return SharePreferencesUtil.getString(this, key);
    }

    protected void setLeftClick(View.OnClickListener listener) {
        if (tophead != null) {
            tophead.setLeftClick(listener);
        }
    }

    protected void hideLeft() {
        if (tophead != null) {
            tophead.hideLeft();
        }
    }

    protected void setTopTitle(String title) {
        if (tophead != null) {
            tophead.setTitle(title);
        }
    }

    protected void setRightIcon(int iconId, View.OnClickListener onclick) {
        if (tophead != null) {
            tophead.setRightIcon(iconId, onclick);
        }
    }

    protected void gotoWiFiSetting() {
        // An SDK_INT above 10 opens the Wi-Fi settings screen; 10 or below opens the general
        // wireless settings.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        } else {
            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    protected void startQrScan() {
    }

    public void showPermissionDialog(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.common_basic_help);
        builder.setMessage(R.string.common_basic_string_help_text);

        // 拒绝, 关闭对话框
        builder.setNegativeButton(R.string.common_basic_quit,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Only the positive button runs the caller's listener; the negative button just dismisses
        // the dialog.
        builder.setPositiveButton(R.string.common_basic_settings, listener);

        // Not cancelable, so the user has to press one of the two buttons.
        builder.setCancelable(false);

        builder.show();
    }

    protected void putString(String key, String value) {
        SharePreferencesUtil.putString(this, key, value);
    }

    /**
     * 常用的提示框 直接弹出dialog提示
     *
     * @param msg                   重要消息
     * @param commonDialogCallBack  对话框回调
     */
    protected void show(String msg, BaseAbstractDialog.CommonDialogCallBack commonDialogCallBack) {
        // Message-only dialog with a left-aligned message and the confirm button hidden, so only
        // the cancel button labelled 取消 is shown.
        CommonDialog commonDialog = new CommonDialog.Builder(this).dialogType(CommonDialog.DialogType.OnlyMes).messageGravity(Gravity.LEFT).confirmVisibility(View.GONE).cancelText("取消")
                .callback(commonDialogCallBack).message(msg).build();

        commonDialog.show();
    }

    /**
     * 常用的提示框 直接弹出dialog提示
     *
     * @param msg                  重要消息
     * @param commonDialogCallBack 对话框回调
     */
    protected CommonDialog showDlg(String msg, BaseAbstractDialog.CommonDialogCallBack commonDialogCallBack) {
        // Unlike show, the message is centred and the confirm button stays visible. The dialog is
        // returned so the caller can dismiss it later.
        CommonDialog commonDialog = new CommonDialog.Builder(this).dialogType(CommonDialog.DialogType.OnlyMes).messageGravity(Gravity.CENTER).cancelText("取消")
                .callback(commonDialogCallBack).message(msg).build();
        commonDialog.show();
        return commonDialog;
    }

    /**
     * 常用的提示框 直接弹出dialog提示, 点击后关闭当前页面
     *
     * @param msg 重要消息
     */
    protected void show(String msg) {
        BaseAbstractDialog.CommonDialogCallBack commonDialogCallBack = new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                // Both callbacks finish the activity, although only the cancel button is visible.
                baseActivity.finish();
            }

            @Override
            public void onConfirmClick(String... contents) {
                baseActivity.finish();
            }
        };
        CommonDialog commonDialog = new CommonDialog.Builder(this).dialogType(CommonDialog.DialogType.OnlyMes).messageGravity(Gravity.CENTER).confirmVisibility(View.GONE).cancelText("取消")
                .callback(commonDialogCallBack).message(msg).build();

        commonDialog.show();
    }

    /**
     * 携带设备参数跳转到目标页面
     *
     * @param bean 数据实体类型参数
     */
    public void startActivityByDevProBean(Class<?> toClass, ClinkTempDeviceBean bean) {
        //创建需要传递的参数
        Bundle mBundle = new Bundle();
        // Stored under DEV_KEY, which the next screen's onCreate reads if that screen extends this
        // class.
        mBundle.putSerializable(DEV_KEY, bean);
        jumpToTarget(toClass, mBundle);
    }

    /**
     * 携带当前设备参数跳转到目标页面
     *
     */
    public void startActivityByDevProBean(Class<?> toClass) {
        // Forwards the bean received in onCreate, which may be null.
        startActivityByDevProBean(toClass, clinkTempDeviceBean);
    }

    /**
     * 绑定成功后先交给拦截器处理, 未被拦截时回调OnDevBindListener
     *
     * @param bean 绑定成功的设备
     */
    public void bindSucess(final DeviceBean bean) {
        boolean haveIntercept = false;
        // Every interceptor is asked in turn. haveIntercept becomes true if any non-null one
        // claims the event.
        List<IBindSucessInterceptor> interceptorList = ModuleRegistry.createAll(IBindSucessInterceptor.class);
        if (interceptorList != null && !interceptorList.isEmpty()) {
            for (IBindSucessInterceptor interceptor : interceptorList) {
                if (interceptor != null) {
                    // When an interceptor claims the event, the listener is told only when that
                    // interceptor calls onComplete; nextkey is not used, and each onComplete call
                    // notifies the listener again.
                    boolean isIntercept = interceptor.onBindSucessInterceptor(bean.getModuleId(), this, new OnBindInterceptotListaner() {
                        @Override
                        public void onComplete(String nextkey) {
                            if (onDevBindListener != null) {
                                onDevBindListener.onDevBindSucess(bean);
                            }
                        }
                    });
                    // Example: interceptors returning false and then true give haveIntercept true,
                    // so the direct notification below is skipped.
                    haveIntercept |= isIntercept;
                }
            }
        }
        // When no interceptor claims the event, including when none are registered or the list is
        // null, the listener is told immediately.
        if (!haveIntercept) {
            if (onDevBindListener != null) {
                onDevBindListener.onDevBindSucess(bean);
            }
        }

    }


    /**
     * These loading helpers do nothing until initView has created the dialog.
     */
    public void showLoading() {
        if (commonProgressDialog != null) {
            commonProgressDialog.show();
        }
    }

    public void showLoading(String msg) {
        if (commonProgressDialog != null) {
            commonProgressDialog.show(msg);
        }
    }

    public void hideLoading() {
        if (commonProgressDialog != null) {
            commonProgressDialog.dismiss();
        }
    }

}
