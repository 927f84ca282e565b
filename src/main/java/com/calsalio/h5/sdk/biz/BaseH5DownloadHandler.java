/*
 * Routes H5 download lifecycle events (start, progress, new version, complete) to an
 * IH5DownListener taken from the HFiveCallback. When there is no listener, it shows built-in UI
 * instead: a loading dialog, or the community loading delegate's dialog when one is registered,
 * plus an update prompt. Subclasses call onStart, onProgress, onNewVersion and onComplete as the
 * download advances. Dialog work is posted to the main looper, so these calls can come from any
 * thread. The fallback update prompt only appears after setCurrentActivity has supplied a non-null
 * activity.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.communitybase.CommunityService;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.library.hfive.IH5DownListener;
import com.calsalio.library.hfive.callback.ActivityCallback;
import com.calsalio.library.hfive.callback.HFiveCallback;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.LoadingDialog;

/**
 * <p/>
 * H5下载抽象类
 */
public abstract class BaseH5DownloadHandler {
    /**
     * 校验是否有新版本Dialog
     */
    private CommonDialog commonDialog;
    /**
     * Dialog returned by the community loading delegate in onStart; it is handed back to the same
     * delegate's hideLoading.
     */
    private BaseDialog mCustomDialog;
    /**
     * 加载中对话框
     */
    private LoadingDialog commonLoadingDialog;

    /**
     * When non-null, every lifecycle event goes to this listener and no built-in dialog is shown;
     * only the HFiveCallback constructor sets it.
     */
    protected IH5DownListener downListener;
    protected Context context;
    /**
     * Host for the fallback update prompt; while it is null, onNewVersion without a listener shows
     * nothing.
     */
    protected Activity currentActivity;
    protected HFiveCallback onHFiveDownListener;
    public BaseH5DownloadHandler(HFiveCallback hFiveCallback) {
        this.onHFiveDownListener = hFiveCallback;
        this.context = hFiveCallback.getContext();
        if (hFiveCallback != null) {
            downListener = hFiveCallback.getListener();
        }
    }

    /**
     * Leaves downListener null, so this handler always uses the built-in dialogs.
     */
    public BaseH5DownloadHandler(Context context) {
        this.context = context;
    }

    /**
     * 隐藏对话框
     */
    private void hideLoadingDialog() {
        // Posted to the main looper because dialogs must be touched on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (CommunityService.getInstance().getLoadingDelegate() != null) {
                    //社区自定义dialog
                    CommunityService.getInstance().getLoadingDelegate().hideLoading(mCustomDialog);
                } else {
                    Logc.i("=========>hideLoadingDialog");
                    // Clearing the field lets the next onStart build a fresh dialog, since onStart
                    // only creates one while the field is null.
                    if (commonLoadingDialog != null && commonLoadingDialog.isShowing()) {
                        commonLoadingDialog.dismiss();
                        commonLoadingDialog = null;
                    }
                }
            }
        });

    }

    /**
     * 请求完成
     */
    protected void onComplete() {
        Logc.i("=========>onComplete " + downListener);
        // With a listener, hiding any loading UI is left to the listener; the built-in dialog is
        // dismissed only when there is none.
        if (downListener != null) {
            downListener.onComplete();
        } else {
            hideLoadingDialog();
        }

    }

    /**
     * 弹出是否更新对话框
     *
     * @param bean JsDeviceVersionBean
     */
    protected void onNewVersion(final JsDeviceVersionBean bean, final ActivityCallback callback) {
        if (downListener != null) {
            if (callback != null) {
                // Hands the current activity to the callback before the listener receives it.
                callback.setActivity(currentActivity);
            }
            downListener.onNewVersion(bean, callback);
        } else {
            // Without an activity the prompt is skipped silently and the callback never runs.
            if (currentActivity == null) return;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog(currentActivity, bean, callback);
                }
            });
        }

    }

    /**
     * Progress is only forwarded; there is no built-in progress UI.
     */
    protected void onProgress(float progress) {
        if (downListener != null) {
            downListener.onProgress(progress);
        }
    }

    /**
     * 弹出加载H5动画对话框
     */
    protected void onStart() {
        if (downListener != null) {
            downListener.onStart();
        } else {
            if (context == null) return;
            Logc.i("=========>onStart");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String loadingText = context.getString(R.string.common_h5_loading_device_page);
                    if (CommunityService.getInstance().getLoadingDelegate() != null) {
                        //使用社区自定义dialog
                        mCustomDialog = (BaseDialog) CommunityService.getInstance().getLoadingDelegate().showLoading((Activity) context, loadingText);

                    } else {
                        // Repeated onStart calls while a built-in dialog exists do not stack a
                        // second one.
                        if (commonLoadingDialog == null) {
                            commonLoadingDialog = new LoadingDialog(context);
                            commonLoadingDialog.setCancelable(true);
                            commonLoadingDialog.show(loadingText);
                        }
                    }
                }
            });

        }
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    private void showUpdateDialog(final Context context, final JsDeviceVersionBean verBean, final ActivityCallback callback) {
        commonDialog = new CommonDialog(context);

        commonDialog.setTitle(context.getString(R.string.common_h5_has_new_version_title));
        // An empty release note gives just the base message; a note "Fixes" gives the base
        // message, a newline, then "Fixes".
        String message = TextUtils.isEmpty(verBean.getReleaseNote()) ? context.getString(R.string.common_h5_has_new_version_message) : context.getString(R.string.common_h5_has_new_version_message) + "\n" + verBean.getReleaseNote();
        commonDialog.setMessage(message);
        commonDialog.setConfirmText(context.getString(R.string.common_h5_has_new_version_update));
        commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            }

            @Override
            public void onConfirmClick(String... entry) {
                if (callback != null) {
                    // The callback runs before the dialog is dismissed.
                    callback.execute();
                }
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            }
        });

        commonDialog.show();
    }

    public Context getContext() {
        return context;
    }
}
