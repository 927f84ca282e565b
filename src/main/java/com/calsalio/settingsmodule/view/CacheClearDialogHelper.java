/*
 * Builds and reuses the two dialogs of the cache-clearing flow: a confirm dialog styled through
 * StyledCommonDialog, and a LoadingDialog with an icon that can spin. Each dialog is created
 * lazily by its first show call and kept in a field. Later show calls reuse it. Only the matching
 * dismiss method drops the instance, so the next show builds a fresh one.
 */
package com.calsalio.settingsmodule.view;

import android.content.Context;
import android.view.Gravity;

import com.calsalio.settingsmodule.R;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

/**
 * <p>
 * Description: [dialog帮助类]<br>
 */

public class CacheClearDialogHelper {
    /**
     * Created by the first showConfirmDialog and cleared by dismissConfirmDialog. All styling and
     * the callback are applied only at creation.
     */
    private StyledCommonDialog confirmDialog;
    private LoadingDialog loadingDialog;
    private Context context;

    public CacheClearDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Title and message are set on every call, but the callback is attached only when the dialog
     * is created. A different callback passed on a later call is ignored until
     * dismissConfirmDialog drops the instance. A null callback leaves the new dialog without one.
     */
    public void showConfirmDialog(String title, String message, BaseAbstractDialog.CommonDialogCallBack commonDialogCallBack ){
        if (confirmDialog == null){
            confirmDialog = new StyledCommonDialog(context);
            confirmDialog.setDialogBg(R.drawable.sleep_dialog);
            confirmDialog.setMessageGravity(Gravity.CENTER);
            confirmDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
            // The last two arguments give 36 pixels of extra line spacing with multiplier 1, so
            // each message line is its normal height plus 36.
            confirmDialog.setMsgTextColor(R.color.color_FF323232, 36, 1);
            confirmDialog.setCancleText(context.getResources().getString(R.string.common_cancel));
            confirmDialog.setCancelTextColor(R.color.color_FF323232);
            confirmDialog.setConfirmText(context.getResources().getString(R.string.settings_clear_cache_sure));
            confirmDialog.setSureTextColor(R.color.sleep_dialog_sure);
            confirmDialog.setDividerColor(R.color.color_FFE2E2E4);
            confirmDialog.setTitleTextColor(R.color.color_FF323232);
            if(commonDialogCallBack != null) confirmDialog.setCommonDialogCallBack(commonDialogCallBack);
        }

        confirmDialog.setTitle(title);
        confirmDialog.setMessage(message);
        confirmDialog.show();
    }

    /**
     * Stops the spin before dismissing, so the animator and its listener are released. The field
     * is then nulled, so the next show creates a new dialog.
     */
    public void dismissLoadingDialog(){
        if (loadingDialog != null) {
            loadingDialog.stopSpinning();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void dismissConfirmDialog(){
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    public void showLoadingDialog(String dialogText) {
        // Passes false, so the icon does not spin, and -1, which setContent treats as "keep the
        // current icon background".
        showLoadingDialog(false, dialogText, -1);
    }

    /**
     * bg is a drawable id, or -1 to leave the icon as it is. Because the same instance is reused,
     * a call with isOk false after one with true stops the spin on the dialog already showing.
     */
    public void showLoadingDialog(boolean isOk, String dialogText, int bg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }

        loadingDialog.setContent(dialogText, bg);
        if (isOk) {
            loadingDialog.startSpinning();
        } else {
            loadingDialog.stopSpinning();
        }
        loadingDialog.show();
    }
}
