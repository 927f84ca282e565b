package com.calsalio.ui.sdk.listener;

import com.calsalio.ui.sdk.BaseDialog;

/**
 * Confirm/cancel callback of a dialog: onConfirmClick gets what the dialog collected, onCancelClick
 * the cancel tap.
 */
public interface DialogClickListener extends BaseDialog.CommonDialogCallBack {
}
