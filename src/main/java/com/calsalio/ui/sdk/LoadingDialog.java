package com.calsalio.ui.sdk;

import android.content.Context;

import com.zalrivia.library.basecore.widget.ZalriViaCommonProgressDialog;

/**
 * The sdk's loading dialog: the common progress dialog (animation above a tip text).
 */
public class LoadingDialog extends ZalriViaCommonProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
