package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Base for dialogs that expose a title, one or two messages and a confirm/cancel pair; subclasses
 * decide how each setter maps onto their own layout.
 */
public abstract class BaseAbstractDialog extends BaseDialog {
    public CommonDialogCallBack mCommonDialogCallBack;

    public void setCommonDialogCallBack(CommonDialogCallBack mCommonDialogCallBack) {
        this.mCommonDialogCallBack = mCommonDialogCallBack;
    }

    /**
     * Constructor of base dialog .
     *
     * @param context context
     */
    public BaseAbstractDialog(Context context) {
        super(context);
    }

    /**
     * Constructor of base dialog .
     *
     * @param context context
     * @param theme   theme of custom
     */
    public BaseAbstractDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Constructor of base dialog .
     *
     * @param context          context
     * @param cancelable       cancelable
     * @param cancelListener   cancel listener
     */
    public BaseAbstractDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Dialog title content
     *
     * @param title title content
     */
    public abstract void setTitle(String title);

    /**
     * The gravity value is whatever the subclass hands to its title view.
     */
    public abstract void setTitleGravity(int gravity);

    /**
     * Dialog main message content
     *
     * @param message message content
     */
    public abstract void setMessage(String message);

    /**
     * Optional second line of message text, shown in whatever way the subclass chooses.
     */
    public abstract void setSecondMessage(String msgs);

    /**
     * confirm button title
     *
     */
    public abstract void setConfirmText(String confirmStr);

    /**
     * Cancel button title
     *
     */
    public abstract void setCancleText(String cancleStr);


    /**
     * confirm button visibility
     *
     */
    public abstract void setConfirmVisiable(int confirmtype);

    /**
     * Cancel button visibility
     *
     */
    public abstract void setCancleVisiable(int cancletype);


}
