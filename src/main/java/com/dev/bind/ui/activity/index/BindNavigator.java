/*
 * Base helper that keeps the host activity for the bind flow. It shows and hides loading, shows
 * toasts, starts the instruction and Wi-Fi screens with the product in a bundle, and posts bind
 * success or failure through BaseBindActivity. Loading goes through CommunityService's loading
 * handler when one is registered, and otherwise through one lazily created LoadingDialog reused
 * across calls. Most methods return silently when the activity is null.
 */
package com.dev.bind.ui.activity.index;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dev.bind.ui.activity.InstructionActivity;
import com.dev.bind.ui.activity.WiFiInfoActivity;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.DeviceTypeUtil;
import com.calsalio.communitybase.CommunityService;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.LoadingDialog;

public class BindNavigator {
    protected Activity activity;
    private LoadingDialog loadingDialog;
    private BaseDialog loadingView;

    public BindNavigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static and independent of any activity, because failure is delivered through
     * BaseBindActivity.postBindFailure.
     */
    public static void showMessage(String message) {
        BaseBindActivity.postBindFailure(message);
    }

    public void finish() {
        if (activity instanceof BaseBindActivity) {
            ((BaseBindActivity) activity).finish();
        }
    }

    public void openCameraInstruction(DevProductBean product) {
        // Sets the static InstructionActivity.mode to 2 before the launch; openBleInstruction sets
        // it to 1 for the same screen.
        InstructionActivity.mode = 2;
        startActivityWithProduct(InstructionActivity.class, product);
    }

    public boolean isDirectBindable(DevProductBean product) {
        if (product == null) {
            return false;
        }
        // True only when the bind type is supported and the module id is not 64; null products are
        // never directly bindable.
        boolean support = DeviceTypeUtil.isSupportedType(product.getBindType());
        return support && product.getModuleId() != 64;
    }

    public void showLoading2(String text) {
        showLoadingDialog(text);
    }

    public void showLoadingDialog(String text) {
        if (activity == null) {
            return;
        }
        // A loading handler registered with CommunityService takes priority over the built-in
        // dialog; hideLoadingDialog makes the same check, so both must see the same handler.
        if (CommunityService.getInstance().getLoadingHandler() != null) {
            loadingView = (BaseDialog) CommunityService.getInstance().getLoadingHandler().showLoading(activity, text);
        } else {
            // Created once per navigator and reused; empty or null text uses the dialog's plain
            // show, other text is passed to it.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            if (TextUtils.isEmpty(text)) {
                loadingDialog.show();
            } else {
                loadingDialog.show(text);
            }

        }
    }

    public void showToast(final String text) {
        if (activity == null) {
            return;
        }

        // Posting to the UI thread lets Rx callbacks on any thread call this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
                toast.setText(text);
                toast.show();
            }
        });
    }

    public void navigateToWifiOrInstruction(DevProductBean product,
                                            IWiFiInputActivityInterceptor interceptor) {
        // An interceptor whose guide args say no Wi-Fi input view is needed sends the user to the
        // BLE instruction. A null interceptor or null args always lead to WiFiInfoActivity.
        if (interceptor != null) {
            DevGuideArgsBean guideArgs = interceptor.getArgs();
            if (guideArgs != null && !guideArgs.isNeedWiFiInputView()) {
                openBleInstruction(product);
                return;
            }
        }
        startActivityWithProduct(WiFiInfoActivity.class, product);
    }

    public void hideLoadingDialog() {
        // Hides the view the handler returned from the last showLoadingDialog call. The built-in
        // dialog is dismissed only while the activity is not finishing.
        if (CommunityService.getInstance().getLoadingHandler() != null) {
            CommunityService.getInstance().getLoadingHandler().hideLoading(loadingView);
        } else if (loadingDialog != null && activity != null && !activity.isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    public void openBleInstruction(DevProductBean product) {
        InstructionActivity.mode = 1;
        startActivityWithProduct(InstructionActivity.class, product);
    }

    public void startActivityWithProduct(Class<?> targetActivity, DevProductBean product) {
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Target screens must read the product under this same "DevProductBean" key.
        bundle.putSerializable("DevProductBean", product);
        AppTools.startForwardActivity(activity, targetActivity, bundle, false);
    }

    public void dismissLoading() {
        hideLoadingDialog();
    }

    public void showBindResult(DeviceBean device) {
        if (activity == null) {
            return;
        }
        BaseBindActivity.postBindSuccess(device, activity);
    }
}
