/*
 * Runs the check, download and update flow of a device's H5 plugin through H5BasePlugManager, and
 * turns its callbacks into RxManage events and dialogs. Results are posted under event names that
 * end in the device's product id. A success event carries the page message read from the plugin
 * path, and a failure event carries a text message. A loading view is shown from onStart and
 * hidden on path, failure and finish, through the CommunityService loading delegate when one is
 * set and otherwise through a LoadingDialog of its own. A newer plugin version opens a prompt
 * whose confirm button starts that version, and one process-wide instance holds this dialog state.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.communitybase.CommunityService;
import com.calsalio.communitybase.H5PageFileUtils;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.H5DevicePageMessBean;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.LoadingDialog;

/**
 * The type H5PlugManager.
 */
public class H5PlugManager {

    /** The constant logTag. */
    public static final String logTag = H5SdkManager.SDK_TAG + H5PlugManager.class.getSimpleName();
    /**
     * Update prompt currently open; it is cleared when either of its buttons is pressed and
     * replaced by each new prompt.
     */
    private CommonDialog updateDialog;
    private static H5PlugManager instance = null;
    /**
     * Own loading dialog, used only while no loading delegate is set.
     */
    private LoadingDialog loadingDialog;
    private boolean cacheEnabled = false;

    /**
     * Handle returned by the delegate's showLoading, passed back to its hideLoading so the same
     * view closes.
     */
    private BaseDialog loadingHandle;

    private H5PlugManager() {
    }

    /**
     * Get instance h5 plug manager.
     *
     * @return the h5 plug manager
     */
    public static H5PlugManager getInstance() {
        // Checked again inside the lock so that two threads racing on the first call still create
        // one instance.
        if (null == instance) {
            synchronized (H5PlugManager.class) {
                if (null == instance) {
                    instance = new H5PlugManager();
                }
            }
        }
        return instance;
    }

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * 检查 H5插件信息 并获取H5页面地址
     *
     * @param context the context
     * @param devInfo the dev info
     */
    public void checkAndLoadH5Plug(final Context context, DeviceBean devInfo) {
        // The product id becomes the suffix of every event name, e.g. id 1024 gives
        // "HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS1024", so subscribers must listen per product.
        final String productID = String.valueOf(devInfo.getProductId());
        if (TextUtils.isEmpty(productID)) {
            // Without a product id the failure event is posted with a localized message and no
            // plugin check starts.
            RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + productID, context.getString(R.string.common_h5_product_null));
            return;
        }
        H5BasePlugManager.getInstance().startPlug(context, devInfo, new IH5PlugCallBack() {

            @Override
            public void onH5PlugPath(String path) {

                // Loading is hidden for every path result, but an empty path posts no event at
                // all.
                hideLoading();
                if (!TextUtils.isEmpty(path)) {
                    H5DevicePageMessBean mess = H5PageFileUtils.readPageMessage(path);
                    RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + productID, mess);
                }
            }

            @Override
            public void onH5PlugGetFailed(int errorCode, String message) {
                Logc.e(logTag + " onH5PlugGetFailed", errorCode + "" + message);
                // Code and message are joined with no separator, e.g. 404 and "not found" give
                // "404not found".
                RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + productID, errorCode + "" + message);
                hideLoading();
            }

            @Override
            public void hasNewH5Plug(JsDeviceVersionBean bean) {
                Logc.d(logTag + " hasNewH5Plug", "hasNewH5Plug");
                // Loading is not hidden here; only the update prompt is shown.
                showUpdateDialog(context, bean);
            }

            @Override
            public void onProgess(int progess) {
                Logc.d(logTag, "" + progess);

            }

            @Override
            public void onStart() {
                Logc.d(logTag + "  onStart");
                String loading = context.getString(R.string.common_h5_loading_device_page);
                if (CommunityService.getInstance().getLoadingDelegate() != null) {
                    // Cast to Activity, so context must be an Activity when a loading delegate is
                    // set. The handle is kept so hideLoading can close this same loading view.
                    loadingHandle = (BaseDialog) CommunityService.getInstance().getLoadingDelegate().showLoading((Activity) context, loading);
                } else if (loadingDialog == null || !loadingDialog.isShowing()) {
                    // Reached only without a delegate and when no dialog is showing, so repeated
                    // onStart calls do not stack dialogs; the user can cancel this dialog.
                    loadingDialog = new LoadingDialog(context);
                    loadingDialog.setCancelable(true);
                    loadingDialog.show(loading);
                }

            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });

    }


    /**
     * Hide loading 3.
     */
    public void hideLoading() {
        // The branch is chosen by the delegate present at this moment, so it must be the same
        // delegate that was present at onStart for the right view to close.
        if (CommunityService.getInstance().getLoadingDelegate() != null) {

            CommunityService.getInstance().getLoadingDelegate().hideLoading(loadingHandle);
        } else {
            // The dialog reference is cleared only when it is showing. onStart replaces a dialog
            // that is no longer showing.
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Builds a new prompt on each call; when a release note is present, it follows the standard
     * message on a new line.
     */
    private void showUpdateDialog(final Context context, final JsDeviceVersionBean bean) {
        updateDialog = new CommonDialog(context);
        updateDialog.setTitle(context.getString(R.string.common_h5_has_new_version_title));
        String message;
        if (TextUtils.isEmpty(bean.getReleaseNote())) {
            message = context.getString(R.string.common_h5_has_new_version_message);
        } else {
            message = context.getString(R.string.common_h5_has_new_version_message) + "\n" + bean.getReleaseNote();
        }
        updateDialog.setMessage(message);
        updateDialog.setConfirmText(context.getString(R.string.common_h5_has_new_version_update));
        updateDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                if (null != updateDialog) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            }

            @Override
            public void onConfirmClick(String... param) {
                // The new version is started before the prompt closes, with the context that was
                // given to checkAndLoadH5Plug.
                H5BasePlugManager.getInstance().startNewPlug(context, bean);
                if (null != updateDialog) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            }
        });
        updateDialog.show();
    }

}
