/*
 * A singleton that drives loading a device's H5 plugin page through H5BasePlugManager.startPlug.
 * Its callback shows a loading dialog on start and hides it on finish or failure. When a plugin
 * path arrives, it loads that plugin's index.html into the H5BridgeManager's WebView. When a newer
 * version is reported, it asks the user to update, and confirming calls startNewPlug. The dialog
 * fields belong to the shared instance, so consecutive loads reuse them.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.communitybase.CommunityService;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.h5.sdk.manager.H5BridgeManager;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.LoadingDialog;
import com.calsalio.ui.sdk.ToastHelper;

import java.io.File;

public class H5PlugUpdater {
    public static final String TAG =  H5SdkManager.SDK_TAG  + H5PlugUpdater.class.getSimpleName();
    //校验是否有新版本Dialog
    private CommonDialog updateDialog;
    //表示加载中对话框
    private LoadingDialog loadingDialog;
    //自定义加载中对话框
    private BaseDialog customLoadingDialog;


    private static H5PlugUpdater instance = null;
    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static H5PlugUpdater getInstance() {
        if (instance == null) {
            synchronized (H5PlugUpdater.class) {
                instance = new H5PlugUpdater();
            }
        }
        return instance;
    }

    /**
     * When a community loading delegate is registered, context must be an Activity because onStart
     * casts it.
     */
    public void loadDevicePlug(final Context context, DeviceBean deviceBean, final H5BridgeManager h5BridgeManager) {
        H5BasePlugManager.getInstance().startPlug(context, deviceBean, new IH5PlugCallBack() {
            @Override
            public void onStart() {
                Logc.debug(TAG  + "  onStart");
                String loadingText = context.getString(R.string.common_h5_loading_device_page);
                if (CommunityService.getInstance().getLoadingDelegate() != null) {
                    //使用社区自定义dialog
                    customLoadingDialog = (BaseDialog) CommunityService.getInstance().getLoadingDelegate().showLoading((Activity) context, loadingText);
                } else {
                    // A second onStart while the built-in dialog is still set shows nothing new;
                    // the field is cleared only by hideLoading.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(context);
                        loadingDialog.setCancelable(true);
                        loadingDialog.show(loadingText);
                    }
                }
            }

            @Override
            public void onProgess(int progess) {
                // Progress is only logged; no UI reflects it.
                Logc.debug(TAG  + "  onProgess", progess + "");
            }

            @Override
            public void onFinish() {
                Logc.debug(TAG  + "  omFinish");
                hideLoading();
            }

            @Override
            public void onH5PlugPath(String path) {
                Logc.debug(TAG  + " onH5PlugPath", path);
                if (!TextUtils.isEmpty(path)) {
                    //加载提供的html
                    String url = Uri.fromFile(new File(path)).toString();
                    if (!TextUtils.isEmpty(url)) {

                        // A URL that already contains "/index.html" anywhere is left unchanged.
                        if (!url.contains("/index.html")) {
                            url += "/index.html";
                        }
                        // When the WebView already has back history, the current page is reloaded
                        // and the computed url is not loaded.
                        if (h5BridgeManager.getWebView() != null && h5BridgeManager.getWebView().canGoBack()) {
                            h5BridgeManager.getWebView().reload();
                        } else {
                            h5BridgeManager.loadUrl(url);
                        }
                    }
                }
            }

            @Override
            public void onH5PlugGetFailed(int code, String errorMsg) {
                Logc.debug(TAG  + " onH5PlugGetFailed", code + errorMsg);
                // The loading dialog is hidden before the failure toast is shown, for any code or
                // message.
                hideLoading();
                ToastHelper.showToast(context, context.getString(R.string.common_h5_get_page_failed));
            }

            @Override
            public void hasNewH5Plug(JsDeviceVersionBean verBean) {
                Logc.debug(TAG  + " hasNewH5Plug", "hasNewH5Plug");
                showNewVersionDialog(context,verBean);
            }
        });
    }

    /**
     * Builds the same non-dismissable update prompt as showNewVersionDialog; confirming starts
     * startNewPlug for verBean.
     */
    private void showUpdateDialog(final Context context, final JsDeviceVersionBean verBean) {
        updateDialog = new CommonDialog(context);

        updateDialog.setTitle(context.getString(R.string.common_h5_has_new_version_title));
        String message = TextUtils.isEmpty(verBean.getReleaseNote()) ? context.getString(R.string.common_h5_has_new_version_message) : context.getString(R.string.common_h5_has_new_version_message) + "\n" + verBean.getReleaseNote();
        updateDialog.setMessage(message);
        updateDialog.setConfirmText(context.getString(R.string.common_h5_has_new_version_update));
        // Touches outside the dialog do not close it, so the user must choose one of its buttons.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                if (updateDialog != null) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            }

            @Override
            public void onConfirmClick(String... entry) {

                //有新版本更新页面
                H5BasePlugManager.getInstance().startNewPlug(context, verBean);
                if (updateDialog != null) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            }
        });

        updateDialog.show();
    }

    private void showNewVersionDialog(final Context context, final JsDeviceVersionBean verBean) {
        // Replaces whatever dialog the field held; the button handlers dismiss the dialog the
        // field holds at click time.
        updateDialog = new CommonDialog(context);

        updateDialog.setTitle(context.getString(R.string.common_h5_has_new_version_title));
        String message = TextUtils.isEmpty(verBean.getReleaseNote()) ? context.getString(R.string.common_h5_has_new_version_message) : context.getString(R.string.common_h5_has_new_version_message) + "\n" + verBean.getReleaseNote();
        updateDialog.setMessage(message);
        updateDialog.setConfirmText(context.getString(R.string.common_h5_has_new_version_update));
        // The prompt cannot be closed by tapping outside it.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                if (updateDialog != null) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            }

            @Override
            public void onConfirmClick(String... entry) {

                //有新版本更新页面
                H5BasePlugManager.getInstance().startNewPlug(context, verBean);
                if (updateDialog != null) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            }
        });

        updateDialog.show();
    }

    /**
     * Public so callers outside the plugin callback can also close the loading UI. With a delegate
     * registered, customLoadingDialog is passed even if onStart never set it.
     */
    public void hideLoading(){
        if (CommunityService.getInstance().getLoadingDelegate() != null) {
            //使用社区自定义dialog
            CommunityService.getInstance().getLoadingDelegate().hideLoading(customLoadingDialog);
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // Clearing the field lets the next onStart show a new dialog.
                loadingDialog = null;
            }
        }
    }
}
