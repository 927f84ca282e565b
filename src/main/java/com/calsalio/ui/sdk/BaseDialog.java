package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

/**
 * Base of the sdk's dialogs: a dialog without a title bar, and the callbacks of their buttons.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        init();
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Shared callback for confirm and cancel taps; the varargs let each dialog pass back whatever
     * values it collected, including none.
     */
    public interface CommonDialogCallBack {
        /**
         * 点击确定时调用
         *
         * @param args 根据实际情况实现
         */
        void onConfirmClick(String... args);

        /**
         * 点击取消时调用
         */
        void onCancelClick();
    }

    /**
     * The same callback under the name the dialog setters use.
     */
    public interface OnDialogClickListener extends CommonDialogCallBack {
    }

    public interface OnButtonClickListener extends CommonDialogCallBack {
    }
}
